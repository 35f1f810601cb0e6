// Stand-in for the HListView library (it.sephiroth.android.library.widget, not served by any registry): an
// adapter-driven horizontal list as a HorizontalScrollView holding a horizontal LinearLayout of the header views,
// one view per adapter item and the footer views. The row is refilled when the adapter's data change and on
// invalidateViews(); item views are handed back to the adapter for reuse. Positions count headers, items and
// footers, as in a list view. setDividerWidth leaves an empty gap of that width between the views.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HListView extends HorizontalScrollView {

	private final LinearLayout itemsLayout;
	private final List<View> headerViews = new ArrayList<View>();
	private final List<View> footerViews = new ArrayList<View>();
	private final List<View> itemViews = new ArrayList<View>();
	private final List<Integer> itemViewTypes = new ArrayList<Integer>();
	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {

		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public HListView(Context context) {
		super(context);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(itemsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setDividerWidth(int width) {
		GradientDrawable divider = new GradientDrawable();
		divider.setSize(width, 0);
		itemsLayout.setDividerDrawable(divider);
		itemsLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
	}

	public void addHeaderView(View v) {
		headerViews.add(v);
		fillItems();
	}

	public void addFooterView(View v) {
		footerViews.add(v);
		fillItems();
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillItems();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void invalidateViews() {
		fillItems();
	}

	public int getFirstVisiblePosition() {
		int scrollX = getScrollX();
		for (int position = 0; position < itemsLayout.getChildCount(); position++) {
			if (itemsLayout.getChildAt(position).getRight() > scrollX) {
				return position;
			}
		}
		return 0;
	}

	/** 按头、项、尾的顺序重排；项视图交回适配器复用 */
	private void fillItems() {
		itemsLayout.removeAllViews();
		for (View header : headerViews) {
			itemsLayout.addView(header);
		}
		int count = adapter == null ? 0 : adapter.getCount();
		for (int position = 0; position < count; position++) {
			int type = adapter.getItemViewType(position);
			View old = null;
			if (position < itemViews.size() && itemViewTypes.get(position) == type) {
				old = itemViews.get(position);
			}
			View item = adapter.getView(position, old, itemsLayout);
			if (item.getParent() != null) {
				((ViewGroup) item.getParent()).removeView(item);
			}
			itemsLayout.addView(item);
			if (position < itemViews.size()) {
				itemViews.set(position, item);
				itemViewTypes.set(position, type);
			} else {
				itemViews.add(item);
				itemViewTypes.add(type);
			}
		}
		while (itemViews.size() > count) {
			itemViews.remove(itemViews.size() - 1);
			itemViewTypes.remove(itemViewTypes.size() - 1);
		}
		for (View footer : footerViews) {
			itemsLayout.addView(footer);
		}
	}
}
