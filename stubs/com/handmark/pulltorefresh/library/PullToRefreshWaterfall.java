// Stand-in for the Android-PullToRefresh library's waterfall (PLA) list (com.handmark.pulltorefresh, not served by
// any registry): pull-to-refresh around an inner ListView whose rows each hold `columns` equal-width cells, filled
// in order from the adapter (item p goes to row p / columns, cell p % columns). Item views are recycled per cell.
// Positions (getFirst/LastVisiblePosition) count headers, items and footers, as in the PLA list.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Items are laid out in fixed rows of equal-width cells, so each row is as tall as its tallest
 * cell and the columns stay aligned, unlike a Pinterest-style waterfall list, which places each
 * item under whichever column is shortest.
 */
public class PullToRefreshWaterfall extends PullToRefreshBase<ListView> {

	private int columnNumber = 1;
	private ListAdapter itemAdapter;
	private final RowAdapter rowAdapter = new RowAdapter();
	private final DataSetObserver itemObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			rowAdapter.notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			rowAdapter.notifyDataSetInvalidated();
		}
	};

	public PullToRefreshWaterfall(Context context) {
		super(context);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	public void setColumnNumber(int columnNumber) {
		this.columnNumber = columnNumber;
		if (itemAdapter != null) {
			rowAdapter.notifyDataSetChanged();
		}
	}

	public void setAdapter(ListAdapter adapter) {
		if (itemAdapter != null) {
			itemAdapter.unregisterDataSetObserver(itemObserver);
		}
		itemAdapter = adapter;
		if (itemAdapter != null) {
			itemAdapter.registerDataSetObserver(itemObserver);
		}
		getRefreshableView().setAdapter(rowAdapter);
	}

	public void addHeaderView(View v) {
		getRefreshableView().addHeaderView(v);
	}

	public void addFooterView(View v) {
		getRefreshableView().addFooterView(v);
	}

	public int getFirstVisiblePosition() {
		return toItemPosition(getRefreshableView().getFirstVisiblePosition(), false);
	}

	public int getLastVisiblePosition() {
		return toItemPosition(getRefreshableView().getLastVisiblePosition(), true);
	}

	/** 行位置 → 项位置（含头、尾） */
	private int toItemPosition(int rowPosition, boolean lastInRow) {
		int headers = getRefreshableView().getHeaderViewsCount();
		if (rowPosition < headers) {
			return rowPosition;
		}
		int row = rowPosition - headers;
		int rows = rowAdapter.getCount();
		int items = itemAdapter == null ? 0 : itemAdapter.getCount();
		if (row >= rows) {
			return headers + items + row - rows;
		}
		if (lastInRow) {
			return headers + Math.min((row + 1) * columnNumber, items) - 1;
		}
		return headers + row * columnNumber;
	}

	/** 把项适配器按列数折成行 */
	private class RowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (itemAdapter == null) {
				return 0;
			}
			return (itemAdapter.getCount() + columnNumber - 1) / columnNumber;
		}

		@Override
		public Object getItem(int row) {
			return itemAdapter.getItem(row * columnNumber);
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			LinearLayout rowView = (LinearLayout) convertView;
			if (rowView == null || rowView.getChildCount() != columnNumber) {
				rowView = new LinearLayout(parent.getContext());
				rowView.setOrientation(LinearLayout.HORIZONTAL);
				for (int column = 0; column < columnNumber; column++) {
					rowView.addView(new FrameLayout(parent.getContext()),
							new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				}
			}
			int count = itemAdapter.getCount();
			for (int column = 0; column < columnNumber; column++) {
				FrameLayout cell = (FrameLayout) rowView.getChildAt(column);
				int position = row * columnNumber + column;
				if (position >= count) {
					cell.removeAllViews();
					cell.setTag(null);
					continue;
				}
				int type = itemAdapter.getItemViewType(position);
				View old = null;
				if (cell.getChildCount() > 0 && Integer.valueOf(type).equals(cell.getTag())) {
					old = cell.getChildAt(0);
				}
				View item = itemAdapter.getView(position, old, parent);
				if (item != old || !(item.getLayoutParams() instanceof FrameLayout.LayoutParams)) {// 项的 LayoutParams 由格子换算
					cell.removeAllViews();
					if (item.getParent() != null) {
						((ViewGroup) item.getParent()).removeView(item);
					}
					cell.addView(item);
				}
				cell.setTag(type);
			}
			return rowView;
		}
	}
}
