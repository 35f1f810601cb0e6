/*
 * Renders a vertical list of item views without an adapter, one row for each element of
 * json.data.content. loadDataSrc waits 400 ms and then fills json from one of three sources,
 * chosen by the data source: a SQL query, an HTTP request, or an inline JSON string. It then
 * starts appendItem(0). Each appendItem call builds one row from the template node, binds it to
 * the shared json, refreshes its fields and schedules the next row 100 ms later, so rows appear
 * one by one. Calling it again at position 0 cancels pending rows and clears the container, so a
 * reload replaces the list.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.TreeNode;
import com.pribebex.misi20150909.MXHttpClient;
import com.pribebex.misi20150909.MXHttpHandler;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.MXUtils;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class MXFakeListView extends MXView {
	static final String TAG = MXFakeListView.class.getSimpleName();
	
	/**
	 * Template for one row: the first child of the node passed to setTreeNode. createItemView
	 * returns null while it is unset.
	 */
	private TreeNode treeNode;
	private LinearLayout container;
	
	/**
	 * Runs the delayed appendItem chain. appendItem(0) clears its pending callbacks so that an
	 * older chain stops adding rows.
	 */
	private Handler handler = new Handler();

	public MXFakeListView(Context context, MXView parent) {
		super(context, parent);
		
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container);
	}
	
	private MXView createItemView(int position) {
		// Tags the row with its position and adds one child view for each template child. The row
		// is then sized from the template's width and height attributes.
		MXView view = treeNode != null ? new MXView(getContext(), this) : null;
		if (view != null) {
			view.put("position", position);
			view.setTreeNode(treeNode);
			List<TreeNode> treeNodeList = treeNode.getChildren();
			if (treeNodeList != null) {
				for (TreeNode childTreeNode : treeNodeList) {
					view.addView(childTreeNode);
				}
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(treeNode.getViewAttr().getWidth(), treeNode.getViewAttr().getHeight());
			view.setLayoutParams(lp);
		}
		return view;
	}
	
	final void appendItem(final int position) {
		// Position 0 starts a fresh pass: rows still pending from an earlier pass are dropped, and
		// existing rows are removed before building again.
		if (position == 0) { handler.removeCallbacksAndMessages(null); container.removeAllViews(); }
		JSONArray content = json.getJSONObject("data") != null ? json.getJSONObject("data").getJSONArray("content") : null;
		// Ends the chain when there is no content array or the position is past its end. For
		// example, with 3 items the chain stops at position 3.
		if (content == null || position >= content.size()) return;
		MXView view = createItemView(position);
		container.addView(view);
		view.setJson(json);
		
		// Only children with these tags are refreshed, and those under a subitem that is not
		// visible are skipped.
		List<MXView> children = view.findChildListByMXTags("img", "text", "richtext", "subitem", "checkbox", "radiobox");
		for (MXView child : children) {
			MXView subitem = child.findParentByMXTag("subitem");
			if (subitem != null && (subitem == null || subitem.getVisibility() != View.VISIBLE)) continue;
			child.invalidateField();
		}
		
		// Schedules the next row unless this was the last one. With 3 items, rows 0, 1 and 2 are
		// added about 100 ms apart.
		if (position < content.size() - 1) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					appendItem(position + 1);
				}
			}, 100);
		}
	}

	@Override
	public void invalidateField() {
		// With a field set, the field is resolved against the current json, wrapped in [json]
		// markers and loaded as the data source; an empty result loads nothing. Without a field
		// the view only refreshes.
		if (!TextUtils.isEmpty(getAttr().getField())) {
			String field = MXUtils.parseClause(this, getJson(), getAttr().getField());
			if (!TextUtils.isEmpty(field)) {
				field = "[json]" + field + "[/json]";
				loadDataSrc(field);
			}
		} else {
			refresh();
		}
	}

	@Override
	public void loadDataSrc() {
		if (getDataSrc() != null) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					// The data source is read inside the delayed task, 400 ms after the call, so a
					// change made in between is the one used.
					String dataSrc = getDataSrc();
					if (MXUtils.isSql(dataSrc)) {
						Log.d(TAG, "sql=" + MXUtils.getSql(dataSrc));
						Cursor cursor = MXDBHelper.getInstance().query(MXUtils.getSql(dataSrc));
						
						JSONObject data = new JSONObject();
						JSONArray content = new JSONArray();
						// json is replaced before the rows are read, so a SQL source always yields
						// a data.content array, which is empty when the cursor is null or has no
						// rows.
						json = new JSONObject();
						json.put("data", data);
						data.put("content", content);
						
						
						if (cursor != null) {
							while (cursor.moveToNext()) {
								JSONObject item = new JSONObject();
								for (int i = 0; i < cursor.getColumnCount(); i++) {
									// Each cursor row becomes an object that maps column names to
									// string values.
									item.put(cursor.getColumnName(i), cursor.getString(i));
								}
								content.add(item);
							}
							cursor.close();
						}
					} else if (MXUtils.isHttpJson(dataSrc)) {
						JSONObject conf = JSON.parseObject(MXUtils.getHttpJson(dataSrc));
						String url = conf.getString("url");
						String method = conf.getString("method");
						JSONObject params = conf.getJSONObject("params");
						
						RequestParams requestParams = new RequestParams();
						if (params != null) {
							for (String key : params.keySet()) {
								requestParams.put(key, params.getString(key));
							}
						}
						
						MXHttpClient mxHttpClient = new MXHttpClient();
						MXHttpHandler mxHttpHandler = new MXHttpHandler(getContext()) {

							private void applyResponse(String response) {
								if (!TextUtils.isEmpty(response)) {
									JSONObject jsonObject = JSON.parseObject(response);
									// A response whose data is missing, empty or [] keeps the
									// previous json, so the old rows are redrawn. An empty
									// response clears json, and then nothing is appended.
									if (jsonObject.getString("data") != null && !jsonObject.getString("data").equals("[]") && !jsonObject.getString("data").equals("")) {
										json = jsonObject;
									}
								} else {
									json = null;
								}
								if (json != null) appendItem(0);
							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
								// On failure, the last cached response for this URL is read from
								// mx_cache and applied as if it had just arrived.
								String response = MXDBHelper.getInstance().getString("mx_cache", "key", getAbsoluteUrl(), "value");
								applyResponse(response);
							}

							@Override
							public int onSuccess(String response) {
								int status = super.onSuccess(response);
								if (status >= 0 ) {
									applyResponse(response);
									// Successful responses refresh the cache that onFailure reads.
									MXUtils.updateCache(getAbsoluteUrl(), response);
									runActions(getAttr().getOnload_success());
								}
								return status;
							}
						};
						// Any method other than get, including a missing one, is sent as a POST.
						if ("get".equals(method)) {
							mxHttpClient.get(MXUtils.getHttpUrl(url), requestParams, mxHttpHandler);
						} else {
							mxHttpClient.post(MXUtils.getHttpUrl(url), requestParams, mxHttpHandler);
						}
					} else if (MXUtils.isJson(dataSrc)) {
						String dataSrcStr = MXUtils.getJson(dataSrc);
						try {
							JSONObject jsonObject = JSON.parseObject(dataSrcStr);
							// An object with data is used as it is. An object with a json key
							// holds the document as a string, which is parsed again. Anything else
							// gives an empty json, in which appendItem finds no content.
							if (jsonObject.containsKey("data")) {
								json = jsonObject;
							} else if (jsonObject.containsKey("json")) {
								json = JSON.parseObject(jsonObject.getString("json"));
							} else {
								json = new JSONObject();
							}
						} catch (ClassCastException e) {
							JSONArray jsonArray = JSON.parseArray(dataSrcStr);
							json = new JSONObject();
							json.put("return", "0");
							json.put("detail", "");
							JSONObject data = new JSONObject();
							data.put("content", jsonArray);
							json.put("data", data);
						}
					}
					// HTTP sources append rows and run onload_success from their own callbacks, so
					// both steps are skipped here for them.
					if (json != null && !MXUtils.isHttpJson(dataSrc)) {
						appendItem(0);
					}
					if (!MXUtils.isHttpJson(dataSrc)) runActions(getAttr().getOnload_success());
				}
			}, 400);
		}
	}

	@Override
	public void setTreeNode(TreeNode treeNode) {
		super.setTreeNode(treeNode);
		// Keeps only the first child as the row template, so the node must have at least one
		// child.
		this.treeNode = (TreeNode) treeNode.getChildren().get(0);
	}

}
