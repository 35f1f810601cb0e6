/*
 * A view that scrolls horizontally by putting an inner content view inside a HorizontalScrollView
 * and forwarding child additions, lookups and invalidation to that content. setTreeNode has to
 * create the content before calling super.setTreeNode, so that the forwarding overrides have a
 * target if they are reached during that call. The content is a relative or plain view depending
 * on the node's attributes, and it takes this view's parent as its own. Both scroll bars are
 * hidden.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.pribebex.library.TreeNode;

import java.util.LinkedList;
import java.util.Map;

public class MXHScrollView extends MXView {
	private HorizontalScrollView scrollView;
	private MXView content;

	public MXHScrollView(Context context, MXView parent) {
		super(context, parent);

		scrollView = new HorizontalScrollView(context);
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
	public MXView findParentByMXTag(String mxTag) {
		return content.findParentByMXTag(mxTag);
	}

	@Override
	public Map getMapChild() {
		return content.getMapChild();
	}

	@Override
	public void invalidateDataSrc() {
		content.invalidateDataSrc();
	}

	@Override
	public void invalidateInput() {
		content.invalidateInput();
	}

	@Override
	public void scrollTo(int x, int y) {
		// Scrolls the inner scroll view rather than this wrapper, so the content moves inside its
		// viewport.
		scrollView.scrollTo(x, y);
	}

	@Override
	public void setTreeNode(TreeNode node) {

		if (node.getAttr().isRel()) {
			content = new MXRelativeView(getContext(), super.getMXParent());
		} else {
			content = new MXView(getContext(), super.getMXParent());
		}

		super.setTreeNode(node);

		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		content.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scrollView.addView(content);
	}

}
