package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshWaterfall;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.GroupListAttr;
import com.pribebex.misi20150909.GroupListAdapter;
import com.pribebex.misi20150909.MXHttpClient;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.MXUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MXGroupListView extends MXAbsListView {

	private static final String TAG4 = MXGroupListView.class.getSimpleName();

	PullToRefreshWaterfall pullToRefresh;
	GroupListAdapter adapter;
	private List items2 = new ArrayList();

	public MXGroupListView(Context context, MXView p) {

		super(context, p);
		pullToRefresh = new PullToRefreshWaterfall(context);
		pullToRefresh.setDividerPadding(0);
		pullToRefresh.setMode(Mode.BOTH);
		pullToRefresh.setOnRefreshListener(new MXGroupListView$1(this));
		addView(pullToRefresh);
	}

	void loadData(final boolean refresh) {
		resetDataSrc();

		if (MXUtils.isSql(getDataSrc())) {
			if (getLoadListener() != null) {
				getLoadListener().onStart();
			}

			if (refresh) {
				pullToRefresh.setRefreshing();// 刷新
			}

			Cursor c = MXDBHelper.getInstance()
					.query(MXUtils.getSql(getDataSrc()));

			JSONObject data = new JSONObject();
			JSONArray array = new JSONArray();
			json = new JSONObject();
			json.put("data", data);
			data.put("content", array);

			while (c.moveToNext()) {
				JSONObject o = new JSONObject();
				for (int i = 0; i < c.getColumnCount(); i++) {
					o.put(c.getColumnName(i), c.getString(i));
				}
				array.add(o);
			}
			c.close();

			adapter.setJson(json);
			adapter.notifyDataSetChanged();
			pullToRefresh.onRefreshComplete();

			if (getLoadListener() != null) {
				getLoadListener().onSuccess();
			}

		} else if (MXUtils.isHttpJson(getDataSrc())) {
			if (getLoadListener() != null) {
				getLoadListener().onStart();
			}

			if (refresh) {
				pullToRefresh.setRefreshing();// 刷新
			}

			JSONObject httpObject = JSON.parseObject(MXUtils
					.getHttpJson(getDataSrc()));
			String url = httpObject.getString("url");
			String method = httpObject.getString("method");
			JSONObject params = httpObject.getJSONObject("params");
			RequestParams http = new RequestParams();
			if (params != null) {
				for (String k : params.keySet()) {
					http.put(k, params.getString(k));
				}
			}

			MXHttpClient client = new MXHttpClient();
			MXGroupListView$2 handler = new MXGroupListView$2(this, getContext(), refresh);

			if ("get".equals(method)) {
				client.get(MXUtils.getHttpUrl(url), http, handler);
			} else {
				client.post(MXUtils.getHttpUrl(url), http, handler);
			}
		} else if (MXUtils.isJson(getDataSrc())) {
			if (getLoadListener() != null) {
				getLoadListener().onStart();
			}

			if (refresh) {
				pullToRefresh.setRefreshing();// 刷新
			}

			String dataSrc = MXUtils.getJson(getDataSrc());

			try {
				JSONObject obj = JSON.parseObject(dataSrc);
				json = JSON.parseObject(obj.getString("json"));
			} catch (ClassCastException e) {
				JSONArray array = JSON.parseArray(dataSrc);
				json = new JSONObject();
				json.put("return", "0");
				json.put("detail", "");
				JSONObject object = new JSONObject();
				object.put("content", array);
				json.put("data", object);

			}

			adapter.setJson(json);
			runActions(getAttr().getOnload_success());

			adapter.notifyDataSetChanged();
			pullToRefresh.onRefreshComplete();

			if (getLoadListener() != null) {
				getLoadListener().onSuccess();
			}

		}
	}

	@Override
	public void loadDataSrc() {
		if (getDataSrc() != null) {
			adapter = new GroupListAdapter(MXGroupListView.this, items2, items);
			adapter.setGroupListAttr(getAttr());
			pullToRefresh.setAdapter(adapter);
			refresh();
		}
	}

	@Override
	public void refresh() {

		put("page", 1);

		loadData(true);
	}

	@Override
	public void setTreeNode(TreeNode node) {

		super.setTreeNode(node);
		if (!getAttr().isPull_refresh()) {
			pullToRefresh.setMode(Mode.DISABLED);
		}

		pullToRefresh.setVerticalScrollBarEnabled(getAttr().isScrollbar_show());

		if (headerView != null) {
			pullToRefresh.addHeaderView(headerView);
		}

		if (footerView != null) {
			pullToRefresh.addFooterView(footerView);
		}

		pullToRefresh
				.setColumnNumber(getAttr().getColumns() > 0 ? getAttr()
						.getColumns() : 1);

		for (TreeNode child : (List<TreeNode>) node.getChildren()) {

			if ("group_item".equals(child.getAttr().getTag())) {
				items2.add(child);
			}
		}
	}

	@Override
	protected MXView createChildView(TreeNode child) {
		if (child == null) {
			return null;
		}

		MXView view = null;

		if (child.getAttr().isRel()) {
			view = new MXRelativeView(getContext(), MXGroupListView.this);
		} else {
			view = new MXView(getContext(), MXGroupListView.this);
		}

		view.setTreeNode(child);

		List<TreeNode> item = child.getChildren();
		if (item != null) {
			for (TreeNode t : item) {
				view.addView(t);
			}
		}

		view.setLayoutParams(new PLA_AbsListView.LayoutParams(child.getAttr()
				.getWidth(), child.getAttr().getHeight()));

		return view;

	}

	@Override
	public GroupListAttr getAttr() {
		return (GroupListAttr) super.getAttr();
	}

	public GroupListAdapter getAdapter() {
		return adapter;
	}

}
