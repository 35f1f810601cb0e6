/*
 * A view that scrolls in both directions by holding an inner content view inside an HVScrollView.
 * It forwards child additions and lookups to that content. setTreeNode builds the content, as a
 * relative or plain view, before calling super.setTreeNode, so the forwarding methods have a
 * target. Here the content takes this view as its parent.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.pribebex.library.TreeNode;
import com.pribebex.library.widget.HVScrollView;

import java.util.LinkedList;
import java.util.Map;

public class MXHVScrollView extends MXView {
	private HVScrollView scrollView;
	private MXView content;

	public MXHVScrollView(Context context, MXView parent) {
		super(context, parent);

		scrollView = new HVScrollView(context);
		addView(scrollView);
	}

	@Override
	public void addView(TreeNode node) {
		content.addView(node, this);
	}

	@Override
	public void addView(MXView view) {
		content.addView(view);
	}

	@Override
	public MXView findChildByMXId(String mxId) {
		return content.findChildByMXId(mxId);
	}

	@Override
	public LinkedList findChildListByMXTag(String tag) {
		return content.findChildListByMXTag(tag);
	}

	@Override
	public Map getMapChild() {
		return content.getMapChild();
	}

	@Override
	public void setTreeNode(TreeNode node) {
		if (node.getAttr().isRel()) {
			content = new MXRelativeView(getContext(), MXHVScrollView.this);
		} else {
			content = new MXView(getContext(), MXHVScrollView.this);
		}

		super.setTreeNode(node);

		// The content fills the scroll view's frame.
		content.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scrollView.addView(content);
	}
}
