/*
 * Base for list-style views built from a node tree. setTreeNode sorts child nodes into item
 * templates, a header and a footer. It also reads the sub-item count, the selection mode and
 * preselected positions before passing the node to the parent class. Rows are built from nodes by
 * createChildView, and list data comes from the JSON under data/content/. Selection state lives in
 * checkedMap, keyed by position, and a touched child view gets a click when a press ends close to
 * where it started.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.BaseAttr;
import com.pribebex.library.attr.ListAttr;
import com.pribebex.misi20150909.utils.MXUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ListView 及其 相关封装
 */
public abstract class MXAbsListView extends MXView {
	/**
	 * Nodes tagged "item", in document order; a list may define several templates.
	 */
	protected List items = new ArrayList();
	protected MXView headerView, footerView;
	protected int subItemCount;
	protected int selectMode; // 1:单选 2:多选
	protected Map checkedMap = new HashMap();
	protected OnCheckedChangedListener onCheckedChangedListener;
	protected OnItemClickListener onItemClickListener;
	private MXView touchView; // 触摸的视图，包括点击事件在内
	private float touchDownX, touchDownY;

	public interface OnCheckedChangedListener {
		void onCheckedChanged(int position, boolean isChecked);
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	public MXAbsListView(Context context, MXView parentView) {
		super(context, parentView);
	}

	/**
	 * Builds a relative-layout view when the node's attribute asks for one, otherwise a plain
	 * view. It adds each child node through addView and sizes the result with list layout params
	 * from the attribute width and height. A null node gives null.
	 */
	protected MXView createChildView(TreeNode treeNode) {
		MXView itemView = null;
		if (treeNode == null)
			return itemView;
		if (treeNode.getAttr().isRel()) {
			itemView = new MXRelativeView(getContext(), this);
		} else {
			itemView = new MXView(getContext(), this);
		}
		itemView.setTreeNode(treeNode);
		List subItems = treeNode.getChildren();
		if (subItems != null) {
			for (TreeNode subItem : (List<TreeNode>) subItems) {
				itemView.addView(subItem);
			}
		}
		itemView.setLayoutParams(new AbsListView.LayoutParams(treeNode.getAttr().getWidth(), treeNode.getAttr().getHeight()));
		return itemView;
	}

	/**
	 * Searches the header first, then the footer, then the base search, so an id found in the
	 * header wins over the same id in a row.
	 */
	@Override
	public MXView findChildByMXId(String mxId) {
		MXView mxView = null;
		if (headerView != null)
			mxView = headerView.findChildByMXId(mxId);
		if (footerView != null && mxView == null)
			mxView = footerView.findChildByMXId(mxId);
		return mxView == null ? super.findChildByMXId(mxId) : mxView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public JSONArray getData() {
		JSONArray objectFromJson = (JSONArray) MXUtils.getObjectFromJson(json, "data/content/");
		// An absent path gives an empty array rather than null, so callers can index or iterate
		// without a check.
		return objectFromJson == null ? new JSONArray() : objectFromJson;
	}

	/**
	 * The argument is a position in the content array, not a view id.
	 */
	public JSONObject getData(int id) {
		return getData().getJSONObject(id);
	}


	/** 当前控件中选中的记录 */
	public Map getMapChecked() {
		return checkedMap;
	}

	public OnCheckedChangedListener getOnCheckedChangedListener() {
		return onCheckedChangedListener;
	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public int getSelectMode() {
		return selectMode;
	}

	/**
	 * 获取数据源中每条记录有几个子项，默认值为 1
	 */
	public int getSubItemCount() {
		// A zero or negative count is reported as 1, so a count_dividend of 0 means one sub-item
		// per record.
		return subItemCount > 0 ? subItemCount : 1;
	}

	@Override
	public void invalidateField() {
		if (TextUtils.isEmpty(getAttr().getField())) {
			refresh();
		} else {
			// The field clause is resolved against the current JSON and, if non-empty, loaded as
			// inline data wrapped in [json] tags.
			String clause = MXUtils.parseClause(this, getJson(), getAttr().getField());
			if (!TextUtils.isEmpty(clause))
				loadDataSrc("[json]" + clause + "[/json]");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchView != null) {
			BaseAttr attr = touchView.getAttr();
			// Only views with an onclick attribute are tracked. The up event counts as a click
			// when it lies under 20 pixels from the down point on both axes, e.g. down (100,50)
			// and up (115,60) clicks, up (125,60) does not. The event always goes on to the parent
			// class.
			if (attr != null && !TextUtils.isEmpty(attr.getOnclick())) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					touchDownX = ev.getX();
					touchDownY = ev.getY();
				} else if (ev.getAction() == MotionEvent.ACTION_UP) {
					if (Math.abs(ev.getX() - touchDownX) < 20 && Math.abs(ev.getY() - touchDownY) < 20)
						touchView.performMXClick();
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void refresh() {
		reloadDataSrc();
	}

	/**
	 * Only changes keys already in checkedMap, and only in mode 2.
	 */
	public void selectAll() {
		if (selectMode == 2) {
			for (Object key : checkedMap.keySet()) {
				checkedMap.put(key, true);
			}
		}
	}

	public void selectNone() {
		for (Object key : checkedMap.keySet()) {
			checkedMap.put(key, false);
		}
	}

	public void setCurrentItem(int index) {

	}

	public void setOnCheckedChangedListener(OnCheckedChangedListener onCheckedChangedListener) {
		this.onCheckedChangedListener = onCheckedChangedListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setSelectMode(int selectMode) {
		this.selectMode = selectMode;
	}

	@Override
	public void setTouchView(MXView touchView) {
		this.touchView = touchView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setTreeNode(TreeNode treeNode) {
		// 分析树节点，确定 Item Header Footer
		for (TreeNode childNode : (ArrayList<TreeNode>) treeNode.getChildren()) {
			if ("item".equals(childNode.getAttr().getTag())) {
				items.add(childNode);
			} else if ("item_footer".equals(childNode.getAttr().getTag())) {
				footerView = createChildView(childNode);
			} else if ("item_header".equals(childNode.getAttr().getTag())) {
				headerView = createChildView(childNode);
			}
		}
		BaseAttr attr = treeNode.getAttr();
		if (attr != null && attr instanceof ListAttr) {
			ListAttr listAttr = (ListAttr) treeNode.getAttr();
			this.subItemCount = listAttr.getCount_dividend();
			this.selectMode = listAttr.getSelect_mode();
			int[] sels = listAttr.getSelects();
			if (sels != null) {
				for (int i = 0; i < sels.length; i++) {
					checkedMap.put(sels[i], true);
				}
			}
		}
		// Runs last, once items, header, footer and selection settings are in place.
		super.setTreeNode(treeNode);
	}
}
