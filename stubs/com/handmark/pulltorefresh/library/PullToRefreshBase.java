// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh, not served by any registry):
// a vertical LinearLayout holding a refreshing indicator and the refreshable view. A drag down that starts
// while the view is at its top calls onPullDownToRefresh, a drag up that starts at its bottom calls
// onPullUpToRefresh (both only when the mode is not DISABLED). setRefreshing()/onRefreshComplete()
// show/hide the indicator. No pull header animation.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		BOTH, DISABLED
	}

	public interface OnRefreshListener2<V extends View> {

		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 触发刷新所需的最短拖动距离 (dip) */
	private static final int PULL_DISTANCE_DIP = 60;

	private final ProgressBar refreshingIndicator;
	private final T refreshableView;
	private final float pullDistance;
	private Mode mode = Mode.BOTH;
	private OnRefreshListener2<T> onRefreshListener;
	private float downY;
	private boolean readyForPullDown;
	private boolean readyForPullUp;

	public PullToRefreshBase(Context context) {
		super(context);
		setOrientation(VERTICAL);
		pullDistance = PULL_DISTANCE_DIP * context.getResources().getDisplayMetrics().density;

		refreshingIndicator = new ProgressBar(context);
		refreshingIndicator.setIndeterminate(true);
		refreshingIndicator.setVisibility(GONE);
		LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		indicatorParams.gravity = Gravity.CENTER_HORIZONTAL;
		addView(refreshingIndicator, -1, indicatorParams);

		refreshableView = createRefreshableView(context);
		addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 子类创建被包裹的可刷新控件 */
	protected abstract T createRefreshableView(Context context);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener = listener;
	}

	public final void setRefreshing() {
		refreshingIndicator.setVisibility(VISIBLE);
	}

	public final void onRefreshComplete() {
		refreshingIndicator.setVisibility(GONE);
	}

	@Override
	public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
		super.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
		if (refreshableView != null) {// 构造过程中尚无被包裹的控件
			refreshableView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			readyForPullDown = !refreshableView.canScrollVertically(-1);
			readyForPullUp = !refreshableView.canScrollVertically(1);
		}
		boolean handled = super.dispatchTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP && mode != Mode.DISABLED && onRefreshListener != null) {
			float distance = event.getY() - downY;
			if (readyForPullDown && distance >= pullDistance) {
				onRefreshListener.onPullDownToRefresh(this);
			} else if (readyForPullUp && -distance >= pullDistance) {
				onRefreshListener.onPullUpToRefresh(this);
			}
		}
		return handled;
	}
}
