package com.pribebex.misi20150909.widget;

import android.content.Context;

import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.ListAttr;
import com.pribebex.misi20150909.HListAdapter;
import com.pribebex.misi20150909.utils.MXUtils;

import it.sephiroth.android.library.widget.HListView;
import it.sephiroth.android.library.widget.i;

import java.util.List;

public class MXHListView extends MXAbsListView {
	static final String TAG5 = MXListView.class.getSimpleName();
	HListView listView;
	HListAdapter adapter;

	public MXHListView(Context context, MXView p) {
		super(context, p);

		listView = new MXHListView$1(this, context);
		listView.setDividerWidth(2);
		addView(listView);
	}

	@Override
	protected MXView createChildView(TreeNode child) {
		if (child == null) {
			return null;
		}

		MXView view = null;

		if (child.getAttr().isRel()) {
			view = new MXRelativeView(getContext(), MXHListView.this);
		} else {
			view = new MXView(getContext(), MXHListView.this);
		}

		view.setTreeNode(child);

		List<TreeNode> item = child.getChildren();
		if (item != null) {
			for (TreeNode t : item) {
				view.addView(t);
			}
		}

		view.setLayoutParams(new i(child
				.getAttr().getWidth(), child.getAttr().getHeight()));

		return view;
	}

	public void cleanSelectStates() {

		selectNone();
		adapter.notifyDataSetChanged();
	}

	@Override
	public String getFieldString(String key) {
		return MXUtils.getStringFromJson(json, key);
	}

	public int getFirstVisiblePosition() {
		return listView.getFirstVisiblePosition();
	}

	@Override
	public String getOptString() {
		return adapter.getOptString();
	}

	@Override
	public void loadDataSrc() {
		if (getDataSrc() != null) {
			if (getLoadListener() != null) {
				getLoadListener().onStart();
			}
			if(adapter==null){
				adapter = new HListAdapter(MXHListView.this, items);
			}
			postDelayed(new MXHListView$2(this), 400);
		}
	}

	@Override
	public void setTreeNode(TreeNode node) {

		super.setTreeNode(node);

		if (headerView != null) {
			listView.addHeaderView(headerView);
		}

		if (footerView != null) {
			listView.addFooterView(footerView);
		}
		adapter = new HListAdapter(MXHListView.this, items);
		adapter.setListAttr((ListAttr) getAttr());
	}

	// Keeps one checked flag per data row; shrinking clears all flags.
	public void updateMapChecked() {
		int listCount;
		if (getData() == null) {
			listCount = 0;
		} else {
			listCount = getData().size();
		}
		if (listCount > checkedMap.size()) {
			for (int i = checkedMap.size(); i < listCount; i++) {
				checkedMap.put(i, false);
			}
		} else if (listCount < checkedMap.size()) {
			for (int i = listCount; i < checkedMap.size(); i++) {
				checkedMap.remove(i);
				checkedMap.clear();
			}
		}
	}

	public HListAdapter getAdapter() {
		return adapter;
	}

}
