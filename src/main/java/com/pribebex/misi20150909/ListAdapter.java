/*
 * Sizes each vertical-list item view with AbsListView.LayoutParams built from its layout node's
 * width and height.
 */
package com.pribebex.misi20150909;

import android.widget.AbsListView;

import com.pribebex.library.TreeNode;
import com.pribebex.misi20150909.widget.MXAbsListView;
import com.pribebex.misi20150909.widget.MXView;

import java.util.List;

public class ListAdapter extends MXAbsListAdapter
{
    public ListAdapter(MXAbsListView listView, List<TreeNode> nodes)
    {
        super(listView, nodes);
    }

    @Override
    public void setItemLayoutParams(MXView contentView, TreeNode node)
    {
        contentView.setLayoutParams(new AbsListView.LayoutParams(node.getAttr().getWidth(), node.getAttr().getHeight()));
    }
}
