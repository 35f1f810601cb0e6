/*
 * A pull-to-refresh waterfall list whose rows are built from the node's "group_item" children and
 * whose data comes from a SQL query, an HTTP request or inline JSON. Every source ends up as a
 * JSON object holding a "data"/"content" array, which is handed to the adapter. setTreeNode
 * configures the list from its attributes and collects the group items. loadDataSrc must run next,
 * because it creates the adapter that loadData writes into. Pulling down resets the page value to
 * 1 and reloads, while pulling up raises the page value and appends the HTTP response to the
 * current data.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshWaterfall;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.GroupListAttr;
import com.pribebex.misi20150909.GroupListAdapter;
import com.pribebex.misi20150909.MXHttpClient;
import com.pribebex.misi20150909.MXHttpHandler;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.MXUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MXGroupListView extends MXAbsListView {

	private static final String TAG = MXGroupListView.class.getSimpleName();

	PullToRefreshWaterfall pullToRefresh;
	GroupListAdapter adapter;
	/**
	 * Child nodes tagged "group_item", filled by setTreeNode and passed to the adapter when
	 * loadDataSrc creates it.
	 */
	private List groupItems = new ArrayList();

	public MXGroupListView(Context context, MXView parent) {

		super(context, parent);
		pullToRefresh = new PullToRefreshWaterfall(context);
		pullToRefresh.setDividerPadding(0);
		pullToRefresh.setMode(Mode.BOTH);
		pullToRefresh.setOnRefreshListener(new RefreshListener(this));
		addView(pullToRefresh);
	}

	/**
	 * The refresh flag decides both whether the pull indicator is shown and whether an HTTP
	 * response replaces the current data or is appended to it.
	 */
	void loadData(final boolean refresh) {
		resetDataSrc();

		if (MXUtils.isSql(getDataSrc())) {
			if (getLoadListener() != null) {
				getLoadListener().onStart();
			}

			if (refresh) {
				pullToRefresh.setRefreshing();// 刷新
			}

			// The SQL branch runs synchronously, so the data and the listener's onSuccess call are
			// both in place before this method returns.
			Cursor c = MXDBHelper.getInstance()
					.query(MXUtils.getSql(getDataSrc()));

			JSONObject data = new JSONObject();
			JSONArray array = new JSONArray();
			json = new JSONObject();
			json.put("data", data);
			data.put("content", array);

			// Each row becomes an object mapping column names to string values, so a row with id 3
			// and name "a" becomes {"id":"3","name":"a"}.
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

			// The HTTP source is a JSON descriptor with "url", "method" and optional "params", and
			// each param value is sent as a string.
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
			ResponseHandler handler = new ResponseHandler(this, getContext(), refresh);

			// Only the exact lowercase "get" sends a GET request, and any other method value,
			// including null, is sent as a POST.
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

			// For an object source, the whole response is parsed from its "json" member string. An
			// array source fails the cast inside parseObject and is wrapped below in the same
			// shape a server response has.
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
			adapter = new GroupListAdapter(MXGroupListView.this, groupItems, items);
			adapter.setGroupListAttr(getAttr());
			pullToRefresh.setAdapter(adapter);
			refresh();
		}
	}

	@Override
	public void refresh() {

		// Going back to the first page keeps paging in step with a full reload that replaces the
		// data.
		put("page", 1);

		loadData(true);
	}

	@Override
	public void setTreeNode(TreeNode node) {

		super.setTreeNode(node);
		// Pulling starts enabled in both directions, so it is only turned off here when the
		// attribute asks for it.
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

		// A column count of zero or less falls back to 1, so a value of 0 gives a single column.
		pullToRefresh
				.setColumnNumber(getAttr().getColumns() > 0 ? getAttr()
						.getColumns() : 1);

		for (TreeNode child : (List<TreeNode>) node.getChildren()) {

			if ("group_item".equals(child.getAttr().getTag())) {
				groupItems.add(child);
			}
		}
	}

	@Override
	protected MXView createChildView(TreeNode child) {
		if (child == null) {
			return null;
		}

		MXView view = null;

		// The row container is a relative layout when the child's attributes ask for one,
		// otherwise a plain view, and it gets the child's own children added to it.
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

	/**
	 * Pull-down runs the onstart actions and then a full refresh. Pull-up turns page 2 into 3 and
	 * loads without refresh, so the HTTP handler appends instead of replacing.
	 */
	static class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		final MXGroupListView view;

		RefreshListener(MXGroupListView view) {
			this.view = view;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase base) {
			this.view.runActions(this.view.getAttr().getOnstart());
			this.view.refresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase base) {
			this.view.put("page", this.view.getInt("page") + 1);
			this.view.loadData(false);
		}
	}

	static class ResponseHandler extends MXHttpHandler {

		final MXGroupListView view;

		/**
		 * Captured when the request starts, so a later pull cannot change how this particular
		 * response is merged.
		 */
		final boolean refresh;

		ResponseHandler(MXGroupListView view, Context context, boolean refresh) {
			super(context);
			this.view = view;
			this.refresh = refresh;
		}

		// On refresh the response replaces the data, otherwise its content is appended as the next page.
		private void handleResponse(String response, boolean refresh) {
			JSONObject obj = null;
			if (!TextUtils.isEmpty(response)) {
				obj = JSON.parseObject(response);
				// A response whose "data" is missing, "[]" or empty leaves the current JSON as it
				// is.
				if (obj.getString("data") != null && !obj.getString("data").equals("[]") && !obj.getString("data").equals("")) {
					if (refresh || this.view.json == null) {
						this.view.json = obj;
					} else {
						// Appending mutates the existing content array in place: 10 rows on screen
						// plus a page of 10 gives 20.
						JSONArray object = (JSONArray) MXUtils.getObjectFromJson(this.view.json, "data/content");
						JSONArray objectadd = (JSONArray) MXUtils.getObjectFromJson(obj, "data/content");
						if (objectadd != null) {
							object.addAll(objectadd);
						}
					}
				}
			} else if (refresh) {
				this.view.json = null;
			}
			// These steps run for every response, so the indicator is always dismissed and the
			// success actions and listener fire even when nothing changed.
			this.view.adapter.setJson(this.view.json);
			this.view.adapter.notifyDataSetChanged();
			this.view.pullToRefresh.onRefreshComplete();
			this.view.runActions(this.view.getAttr().getOnload_success());
			if (this.view.getLoadListener() != null) {
				this.view.getLoadListener().onSuccess();
			}
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			// On failure, the last successful body cached for this URL is shown instead, looked up
			// in the mx_cache table by the absolute URL.
			handleResponse(MXDBHelper.getInstance().getString("mx_cache", "key", getAbsoluteUrl(), "value"), this.refresh);
		}

		@Override
		public int onSuccess(String response) {
			int r = super.onSuccess(response);
			// A negative result from the base handler skips both display and caching.
			if (r >= 0) {
				handleResponse(response, this.refresh);
				MXUtils.updateCache(getAbsoluteUrl(), response);
			}
			return r;
		}
	}

}
