/*
 * A horizontal list whose rows are views built from the node's children and whose data comes from
 * SQL, HTTP or inline JSON. setTreeNode adds any header and footer and creates the adapter with
 * the list attributes. loadDataSrc calls the listener's onStart and schedules a LoadTask 400 ms
 * later. On its first run, the task attaches the adapter, then loads the source into a JSON object
 * with a "data"/"content" array. Unlike the group list, an HTTP response always replaces the data.
 * checkedMap keeps one checked flag per row and is resized before the adapter receives local data.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.ListAttr;
import com.pribebex.misi20150909.HListAdapter;
import com.pribebex.misi20150909.MXHttpClient;
import com.pribebex.misi20150909.MXHttpHandler;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.MXUtils;
import com.loopj.android.http.RequestParams;

import it.sephiroth.android.library.widget.HListView;
import it.sephiroth.android.library.widget.i;

import java.util.List;

public class MXHListView extends MXAbsListView {
	static final String TAG = MXListView.class.getSimpleName();
	HListView listView;
	HListAdapter adapter;

	public MXHListView(Context context, MXView parent) {
		super(context, parent);

		// The null-tolerant subclass lets header and footer be passed without a check at each
		// call.
		listView = new NullSafeHListView(context);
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

	/**
	 * Clears every selection and then notifies the adapter so visible rows redraw without their
	 * checked state.
	 */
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
			// The adapter is normally created by setTreeNode, and it is only built here if
			// loadDataSrc runs before that.
			if(adapter==null){
				adapter = new HListAdapter(MXHListView.this, items);
			}
			// Loading runs on the view's message queue after a 400 ms delay rather than inline, so
			// onStart fires before any data work.
			postDelayed(new LoadTask(this), 400);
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
		// With 3 flags and 5 rows, keys 3 and 4 are added as false.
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

	static class NullSafeHListView extends HListView {

		NullSafeHListView(Context context) {
			super(context);
		}

		@Override
		public void addFooterView(View v) {
			if (v != null) {
				super.addFooterView(v);
			}
		}

		@Override
		public void addHeaderView(View v) {
			if (v != null) {
				super.addHeaderView(v);
			}
		}
	}

	/**
	 * The adapter is attached here rather than in setTreeNode, and only once, because it checks
	 * whether the list already has one.
	 */
	static class LoadTask implements Runnable {

		final MXHListView view;

		LoadTask(MXHListView view) {
			this.view = view;
		}

		@Override
		public void run() {
			if (this.view.listView.getAdapter() == null) {
				this.view.listView.setAdapter(this.view.adapter);
			}
			if (MXUtils.isSql(this.view.getDataSrc())) {
				Log.d(MXHListView.TAG, "sql=" + MXUtils.getSql(this.view.getDataSrc()));
				Cursor c = MXDBHelper.getInstance().query(MXUtils.getSql(this.view.getDataSrc()));
				JSONObject data = new JSONObject();
				JSONArray array = new JSONArray();
				this.view.json = new JSONObject();
				this.view.json.put("data", data);
				data.put("content", array);
				// A null cursor still produces the empty data/content structure, so the adapter
				// gets an empty list rather than no JSON.
				if (c != null) {
					while (c.moveToNext()) {
						JSONObject o = new JSONObject();
						for (int i = 0; i < c.getColumnCount(); i++) {
							o.put(c.getColumnName(i), c.getString(i));
						}
						array.add(o);
					}
					c.close();
				}
				// The checked flags are resized before the adapter sees the new rows, so each row
				// index has a flag.
				this.view.updateMapChecked();
				this.view.adapter.setJson(this.view.json);
				this.view.adapter.notifyDataSetChanged();
				this.view.listView.invalidateViews();
				this.view.runActions(this.view.getAttr().getOnload_success());
				if (this.view.getLoadListener() != null) {
					this.view.getLoadListener().onSuccess();
				}
			} else if (MXUtils.isHttpJson(this.view.getDataSrc())) {
				JSONObject httpObject = JSON.parseObject(MXUtils.getHttpJson(this.view.getDataSrc()));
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
				// Paging is not handled here: the handler gets only the task and always replaces
				// the data.
				ResponseHandler handler = new ResponseHandler(this, this.view.getContext());
				if ("get".equals(method)) {
					client.get(MXUtils.getHttpUrl(url), http, handler);
					return;
				} else {
					client.post(MXUtils.getHttpUrl(url), http, handler);
					return;
				}
			} else if (MXUtils.isJson(this.view.getDataSrc())) {
				String dataSrc = MXUtils.getJson(this.view.getDataSrc());
				try {
					JSONObject obj = JSON.parseObject(dataSrc);
					// An object with "data" is used as the response itself. Otherwise its "json"
					// member string is parsed, and if neither key exists the view gets an empty
					// object.
					if (obj.containsKey("data")) {
						this.view.json = obj;
					} else if (obj.containsKey("json")) {
						this.view.json = JSON.parseObject(obj.getString("json"));
					} else {
						this.view.json = new JSONObject();
					}
				} catch (ClassCastException e) {
					JSONArray array = JSON.parseArray(dataSrc);
					this.view.json = new JSONObject();
					this.view.json.put("return", "0");
					this.view.json.put("detail", "");
					JSONObject object = new JSONObject();
					object.put("content", array);
					this.view.json.put("data", object);
				}
				this.view.updateMapChecked();
				this.view.adapter.setJson(this.view.json);
				this.view.adapter.notifyDataSetChanged();
				this.view.listView.invalidateViews();
				this.view.runActions(this.view.getAttr().getOnload_success());
				if (this.view.getLoadListener() != null) {
					this.view.getLoadListener().onSuccess();
				}
			}
		}

		static class ResponseHandler extends MXHttpHandler {

			final LoadTask task;

			ResponseHandler(LoadTask task, Context context) {
				super(context);
				this.task = task;
			}

			private void handleResponse(String response) {
				JSONObject obj = null;
				if (!TextUtils.isEmpty(response)) {
					obj = JSON.parseObject(response);
					// A non-empty response whose "data" is missing, "[]" or empty keeps the
					// previous JSON, while an empty response clears it.
					if (obj.getString("data") != null && !obj.getString("data").equals("[]") && !obj.getString("data").equals("")) {
						this.task.view.json = obj;
					}
				} else {
					this.task.view.json = null;
				}
				this.task.view.adapter.setJson(this.task.view.json);
				this.task.view.adapter.notifyDataSetChanged();
				this.task.view.runActions(this.task.view.getAttr().getOnload_success());
				if (this.task.view.getLoadListener() != null) {
					this.task.view.getLoadListener().onSuccess();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				// On failure, the body cached for this URL in mx_cache is displayed instead.
				handleResponse(MXDBHelper.getInstance().getString("mx_cache", "key", getAbsoluteUrl(), "value"));
			}

			@Override
			public int onSuccess(String response) {
				int r = super.onSuccess(response);
				// Only non-negative results from the base handler are shown and written to the
				// cache under the absolute URL.
				if (r >= 0) {
					handleResponse(response);
					MXUtils.updateCache(getAbsoluteUrl(), response);
				}
				return r;
			}
		}
	}

}
