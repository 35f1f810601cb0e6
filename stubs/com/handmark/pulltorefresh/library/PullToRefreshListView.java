// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh, not served by any registry):
// pull-to-refresh around an inner ListView; the list calls are handed on to it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void addHeaderView(View v) {
		getRefreshableView().addHeaderView(v);
	}

	public void addFooterView(View v) {
		getRefreshableView().addFooterView(v);
	}

	public int getFirstVisiblePosition() {
		return getRefreshableView().getFirstVisiblePosition();
	}

	public int getLastVisiblePosition() {
		return getRefreshableView().getLastVisiblePosition();
	}

	public void invalidateViews() {
		getRefreshableView().invalidateViews();
	}
}
