/*
 * All four addView overloads forward to the inner view, so content added from outside never
 * becomes a direct child of this ScrollView.
 */
package com.pribebex.library.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

/**
 * 可以同时横向和纵向滚动的视图：纵向的ScrollView里包着一个HorizontalScrollView，
 * 添加的子视图都放进里面的HorizontalScrollView
 * */

public class HVScrollView extends ScrollView {
	private HorizontalScrollView horizontalView;
	
	public HVScrollView(Context context) {
		super(context);
		horizontalView = new HorizontalScrollView(context);
		// super.addView skips the overrides below, which would otherwise hand the inner view to
		// itself; its WRAP_CONTENT height is what lets the outer view scroll vertically.
		super.addView(horizontalView, -1, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	public void addView(View child) {
		// Like any HorizontalScrollView, the inner view takes one direct child; a second addView
		// throws IllegalStateException.
		horizontalView.addView(child);
	}
	
	@Override
	public void addView(View child, int index) {
		horizontalView.addView(child, index);
	}
	
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		horizontalView.addView(child, params);
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		horizontalView.addView(child, index, params);
	}
}
