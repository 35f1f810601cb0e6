/*
 * Shows a PullToRefreshListView filled from a SQL, HTTP-JSON or inline-JSON data source. The page
 * number is kept under "page": pulling down resets it to 1 and replaces the data, while pulling up
 * increments it and appends the next page's content. When a next page brings no data or fails, the
 * page is decremented again. loadDataSrc creates the ListAdapter before loading, because local
 * sources need an adapter to exist.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.DynaListAttr;
import com.pribebex.misi20150909.ListAdapter;
import com.pribebex.misi20150909.MXHttpClient;
import com.pribebex.misi20150909.MXHttpHandler;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.MXUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MXPullList extends MXAbsListView {

	PullToRefreshListView refreshListView;
	ListAdapter adapter;
	JSONObject dataJson;

	public MXPullList(Context context, MXView mxParent) {
		super(context, mxParent);
		refreshListView = new PullToRefreshListView(context);
		refreshListView.setDividerPadding(0);
		refreshListView.setMode(Mode.BOTH);
		refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the reset, and loadData(false) then merges the
				// result into the existing data.
				put("page", getInt("page") + 1);
				resetDataSrc();
				loadData(false);
			}
		});
		addView(refreshListView);
	}

	@Override
	protected MXView createChildView(TreeNode node) {
		if (node == null)
			return null;
		MXView view = null;
		if (node.getAttr().isRel()) {
			view = new MXRelativeView(getContext(), this);
		} else {
			view = new MXView(getContext(), this);
		}
		view.setTreeNode(node);
		List<TreeNode> children = node.getChildren();
		if (children != null) {
			for (TreeNode child : children) {
				view.addView(child);
			}
		}
		view.setLayoutParams(new PLA_AbsListView.LayoutParams(node.getAttr().getWidth(), node.getAttr().getHeight()));
		return view;
	}

	@Override
	public DynaListAttr getAttr() {
		return (DynaListAttr) super.getAttr();
	}

	public ArrayList getCheckedArray() {
		ArrayList arrayList = new ArrayList();
		// The order follows checkedMap's value iteration, not list position.
		for (boolean checked : (Collection<Boolean>) checkedMap.values()) {
			arrayList.add(checked);
		}
		return arrayList;

	}

	@Override
	public String getFieldString(String path) {
		return MXUtils.getStringFromJson(dataJson, path);
	}

	public int getFirstVisiblePosition() {
		return refreshListView.getFirstVisiblePosition();
	}

	public int getLastVisiblePosition() {
		return refreshListView.getLastVisiblePosition();
	}

	@Override
	public void loadDataSrc() {
		if (getDataSrc() != null) {
			// The adapter is replaced on every loadDataSrc, so data from the previous adapter is
			// dropped and loading restarts from page 1.
			adapter = new ListAdapter(this,items);
			refreshListView.setAdapter(adapter);
			put("page", 1);
			loadData(true);
		}
	}

	private void loadData(final boolean isRefresh) {
		if (adapter == null && !MXUtils.isHttpJson(getDataSrc()))
			return;// 本地数据等 loadDataSrc 建好 adapter 再载
		// A SQL source always rebuilds dataJson as {"data":{"content":[rows]}}, with every column
		// stored as a string, so the page number has no effect here.
		if (MXUtils.isSql(getDataSrc())) {
			if (getLoadListener() != null)
				getLoadListener().onStart();
			if (isRefresh) {
				refreshListView.setRefreshing();
			}
			Cursor c = MXDBHelper.getInstance().query(MXUtils.getSql(getDataSrc()));
			JSONObject obj = new JSONObject();
			JSONArray arr = new JSONArray();
			dataJson=new JSONObject();
			dataJson.put("data", obj);
			obj.put("content", arr);
			while (c.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < c.getColumnCount(); i++) {
					row.put(c.getColumnName(i), c.getString(i));
				}
				arr.add(row);
			}
			c.close();
			adapter.setJson(dataJson);
			// The adapter refresh is delayed by 300 ms, while completion and onSuccess are
			// signalled at once.
			postDelayed(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			}, 300);
			refreshListView.invalidateViews();

			refreshListView.onRefreshComplete();
			if (getLoadListener() != null)
				getLoadListener().onSuccess();
		} else if (MXUtils.isHttpJson(getDataSrc())) {
			if (getLoadListener() != null)
				getLoadListener().onStart();
			if (isRefresh) {
				refreshListView.setRefreshing();
			}
			// The HTTP source is a JSON object with "url", "method" and an optional flat "params"
			// object. Each param is sent as a string.
			JSONObject httpJson = JSON.parseObject(MXUtils.getHttpJson(getDataSrc()));

			String url = httpJson.getString("url");
			String method = httpJson.getString("method");
			JSONObject params = httpJson.getJSONObject("params");
			RequestParams requestParams=new RequestParams();
			if (params != null) {
				for (String key : params.keySet()) {
					requestParams.put(key, params.getString(key));
				}
			}
			MXHttpClient client = new MXHttpClient();
			MXHttpHandler ajaxCallBack = new MXHttpHandler(getContext()) {

				@Override
				public int onSuccess(String response) {
					// A negative result from the base handler counts as a failure. A next-page
					// load then decrements the page so the same page is requested again.
					int r = super.onSuccess(response);
					if (r >= 0) {
						applyResponse(response);
						// The raw response is cached under the absolute URL, which is what
						// onFailure reads back.
						MXUtils.updateCache(getAbsoluteUrl(), response);
					} else {
						if (!isRefresh)
							put("page", getInt("page") - 1);// 下一页未载到
						refreshListView.onRefreshComplete();
						if (getLoadListener() != null)
							getLoadListener().onFailure();
					}
					return r;
				}

				@Override
				public void onFailure(Throwable err) {
					super.onFailure(err);
					// On a network failure the cached response for the same URL is applied. With
					// no cache, a refresh clears the data and a next-page load rolls back the
					// page.
					String cache = MXDBHelper.getInstance().getString("mx_cache", "key", getAbsoluteUrl(), "value");
					applyResponse(cache);
				}

				private void applyResponse(String response) {
					if (!TextUtils.isEmpty(response)) {
						JSONObject httpResponse = JSON.parseObject(response);
						// A "data" value that is missing, "[]" or empty counts as no data.
						if (httpResponse.getString("data") != null && !httpResponse.getString("data").equals("[]") && !httpResponse.getString("data").equals("")) {
							// A refresh replaces the data. Otherwise the new "data/content" array
							// is appended: for example, 10 existing rows plus a page of 10 gives
							// 20.
							if (isRefresh || dataJson == null) {
								dataJson = httpResponse;
							} else {
								JSONArray templist = (JSONArray) MXUtils.getObjectFromJson(dataJson, "data/content");
								JSONArray list = (JSONArray) MXUtils.getObjectFromJson(httpResponse, "data/content");
								if (list != null) {
									templist.addAll(list);
								}
							}
						} else if (!isRefresh) {// 下一页无数据
							put("page", getInt("page") - 1);
						}
					} else {
						if (isRefresh) {
							dataJson = null;
						} else {// 下一页无数据
							put("page", getInt("page") - 1);
						}
					}
					adapter.setJson(dataJson);
					adapter.notifyDataSetChanged();
					refreshListView.onRefreshComplete();
					runActions(getAttr().getOnload_success());
					if (getLoadListener() != null)
						getLoadListener().onSuccess();
				}
			};
			// Only the exact lowercase "get" issues a GET; any other method is posted.
			if ("get".equals(method))
				client.get(MXUtils.getHttpUrl(url), requestParams, ajaxCallBack);
			else
				client.post(MXUtils.getHttpUrl(url), requestParams, ajaxCallBack);
		} else if (MXUtils.isJson(getDataSrc())) {
			if (getLoadListener() != null)
				getLoadListener().onStart();
			if (isRefresh) {
				refreshListView.setRefreshing();
			}
			// The inline source wraps its data as a string under "json", which is parsed a second
			// time into dataJson.
			JSONObject json = JSON.parseObject(JSON.parseObject(MXUtils.getJson(getDataSrc())).getString("json"));
			dataJson=json;
			adapter.setJson(dataJson);
			postDelayed(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			}, 300);
			refreshListView.invalidateViews();

			refreshListView.onRefreshComplete();
			runActions(getAttr().getOnload_success());
			if (getLoadListener() != null)
				getLoadListener().onSuccess();
		}
	}

	@Override
	public void refresh() {
		put("page", 1);
		resetDataSrc();
		loadData(true);
	}

	@Override
	public void setTreeNode(TreeNode node) {
		super.setTreeNode(node);
		// Disabling pull mode turns off both the refresh gesture and the next-page gesture.
		if (!getAttr().isPull_refresh())
			refreshListView.setMode(Mode.DISABLED);
		refreshListView.setVerticalScrollBarEnabled(getAttr().isScrollbar_show());
		// The header and footer are added after super.setTreeNode, so they are only added when
		// that call has set them.
		if (headerView != null)
			refreshListView.addHeaderView(headerView);
		if (footerView != null)
			refreshListView.addFooterView(footerView);
	}

}
