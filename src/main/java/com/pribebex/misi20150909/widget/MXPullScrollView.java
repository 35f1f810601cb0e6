/*
 * Wraps a div in a PullToRefreshScrollView that acts as one page of its MXPageGroup parent.
 * Pulling down moves to the previous page and pulling up moves to the next; at either end a toast
 * is shown instead. Child views, child lookup and invalidation are forwarded to an inner content
 * view that setTreeNode creates, so those calls need setTreeNode to have run first.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.DivAttr;
import com.pribebex.library.widget.ToastBuilder;
import com.pribebex.misi20150909.R;

import java.util.Map;

public class MXPullScrollView extends MXView {

	private MXView contentView;
	PullToRefreshScrollView scrollView;

	public MXPullScrollView(Context context, MXView mxParent) {
		super(context, mxParent);
		scrollView = new PullToRefreshScrollView(context);
		scrollView.setDividerPadding(0);
		scrollView.setMode(Mode.BOTH);
		scrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// The MX parent must be an MXPageGroup, or this cast throws.
				MXPageGroup p = (MXPageGroup) getMXParent();
				int currentIndex = p.getCurrentIndex();
				if (currentIndex == 0) {
					ToastBuilder.create(getContext())
					.setText(R.string.current_first_page).show();
				} else {
					p.setCurrentItem(p.getCurrentIndex() - 1);
				}
				// No data is loaded, so the pull indicator is closed at once in both directions.
				scrollView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				MXPageGroup p = (MXPageGroup) getMXParent();
				int count = p.getCount();
				int currentIndex = p.getCurrentIndex();
				// Index 2 of a count of 3 is the last page.
				if (count == currentIndex + 1) {
					ToastBuilder.create(getContext())
					.setText(R.string.current_last_page).show();
				} else {
					p.setCurrentItem(p.getCurrentIndex() + 1);
				}
				scrollView.onRefreshComplete();
			}
		});
		addView(scrollView);
	}

	@Override
	public void addView(TreeNode node) {
		// Children are created inside contentView but are given this view as their MX parent.
		contentView.addView(node, MXPullScrollView.this);
	}

	@Override
	public void addView(MXView view) {
		contentView.addView(view);
	}

	@Override
	public Map getMapChild() {
		return contentView.getMapChild();
	}

	@Override
	public void invalidateDataSrc() {
		contentView.invalidateDataSrc();
	}

	@Override
	public void invalidateInput() {
		contentView.invalidateInput();
	}

	@Override
	public void scrollTo(int x, int y) {
		scrollView.scrollTo(x, y);
	}

	@Override
	public void setTreeNode(TreeNode node) {
		DivAttr attr = (DivAttr) node.getAttr();
		// contentView takes this view's parent as its own MX parent, not this view. It is created
		// before super.setTreeNode so the forwarding overrides have a target.
		if (attr.isRel())
			contentView = new MXRelativeView(getContext(), getMXParent());
		else
			contentView = new MXView(getContext(), getMXParent());
		super.setTreeNode(node);
		scrollView.setVerticalScrollBarEnabled(attr.isScrollbar_y_show());
		contentView.setTreeNode(node);
		contentView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The content view fills the scroll view and carries the node's own children.
		scrollView.addView(contentView);
	}

}
