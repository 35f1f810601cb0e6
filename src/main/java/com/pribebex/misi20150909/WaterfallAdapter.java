/*
 * Adapter for the waterfall list that gives each item view the exact size of its tree node's
 * frame, and leaves everything else to MXAbsListAdapter.
 */
package com.pribebex.misi20150909;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.pribebex.library.TreeNode;
import com.pribebex.misi20150909.widget.MXAbsListView;
import com.pribebex.misi20150909.widget.MXView;

import java.util.List;

public class WaterfallAdapter extends MXAbsListAdapter {

	public WaterfallAdapter(MXAbsListView absListView, List list) {
		super(absListView, list);
	}

	@Override
	public void setItemLayoutParams(MXView child, TreeNode node) {
		// PLA_AbsListView params are used because the items sit in that library's list; width and
		// height come straight from the frame.
		child.setLayoutParams(new PLA_AbsListView.LayoutParams(node.getFrame().getWidth(), node.getFrame().getHeight()));
	}
}
