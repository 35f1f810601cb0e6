/*
 * Sizes each horizontal-list item view from its layout node's width and height, leaving everything
 * else to MXAbsListAdapter.
 */
package com.pribebex.misi20150909;

import com.pribebex.library.TreeNode;
import com.pribebex.misi20150909.widget.MXAbsListView;
import com.pribebex.misi20150909.widget.MXView;

import it.sephiroth.android.library.widget.i;

import java.util.List;

public class HListAdapter extends MXAbsListAdapter
{
    public HListAdapter(MXAbsListView listView, List<TreeNode> nodes)
    {
        super(listView, nodes);
    }

    @Override
    public void setItemLayoutParams(MXView contentView, TreeNode node)
    {
        contentView.setLayoutParams(new i(node.getAttr().getWidth(), node.getAttr().getHeight()));
    }
}
