// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh, not served by any registry):
// pull-to-refresh around an inner ScrollView; addView(View) puts the content into it and scrollTo scrolls it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}

	@Override
	public void addView(View child) {
		getRefreshableView().addView(child);
	}

	@Override
	public void scrollTo(int x, int y) {
		getRefreshableView().scrollTo(x, y);
	}
}
