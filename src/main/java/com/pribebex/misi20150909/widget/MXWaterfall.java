/*
 * Shows a pull-to-refresh, multi-column waterfall list whose rows come from one of three data
 * sources: a SQL query on the local database, an HTTP request described as JSON, or inline JSON.
 * Each source is turned into a JSON object in the inherited json field, which is handed to the
 * adapter before the list is redrawn. A page counter, kept through put/getInt, drives paging:
 * refresh sets it to 1 and replaces the data, while pulling up increments it and appends the next
 * page. loadDataSrc builds the adapter and only then starts the first refresh.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshWaterfall;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.WaterfallAttr;
import com.pribebex.misi20150909.MXHttpClient;
import com.pribebex.misi20150909.MXHttpHandler;
import com.pribebex.misi20150909.WaterfallAdapter;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.MXUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MXWaterfall extends MXAbsListView {
	private static final String TAG = MXWaterfall.class.getSimpleName();

	/**
	 * Created in loadDataSrc and null until then.
	 */
	WaterfallAdapter adapter;
	PullToRefreshWaterfall pullToRefresh;

	public MXWaterfall(Context context, MXView superView) {
		super(context, superView);

		pullToRefresh = new PullToRefreshWaterfall(context);

		pullToRefresh.setDividerPadding(0);

		// BOTH allows pull-down refresh and pull-up loading; setTreeNode switches this to DISABLED
		// when the attr turns pull refresh off.
		pullToRefresh.setMode(Mode.BOTH);
		pullToRefresh.setOnRefreshListener(new OnRefreshListener2() {// 同时支持下拉刷新和上拉加载
							@Override
							public void onPullDownToRefresh(PullToRefreshBase refreshView) {
								refresh();
							}
							@Override
							public void onPullUpToRefresh(PullToRefreshBase refreshView) {
								// The page is advanced before the request. The HTTP path steps it
								// back when that page is empty or the request fails.
								put("page", getInt("page") + 1);
								loadData(false);
							}
						});

		addView(pullToRefresh);
	}

	/**
	 * reset is true for a first-page reload and false for an appended page. It decides whether the
	 * refreshing indicator is shown and whether HTTP results replace json or extend it.
	 */
	private void loadData(final boolean reset) {
		resetDataSrc();
		if (adapter == null && !MXUtils.isHttpJson(getDataSrc())) {
			return;// 本地数据等 loadDataSrc 建好 adapter 再载
		}
		
		// The SQL path rebuilds json from scratch as {data:{content:[...]}}, with one object per
		// row.
		if (MXUtils.isSql(getDataSrc())) {
			if (getLoadListener() != null) {
				getLoadListener().onStart();
			}
			
			if(reset){
				pullToRefresh.setRefreshing();
			}
			
			Cursor cursor = MXDBHelper.getInstance().query(MXUtils.getSql(getDataSrc()));

			JSONObject data = new JSONObject();
			JSONArray content = new JSONArray();

			json = new JSONObject();
			json.put("data", data);
			data.put("content", content);
			
			// Every column is read as a string, keyed by column name, so numbers arrive as text
			// and a repeated column name overwrites the earlier value in that row.
			while (cursor.moveToNext()) {
				JSONObject item = new JSONObject();
				for (int j = 0; j < cursor.getColumnCount(); j++) {
					String column = cursor.getColumnName(j);
					item.put(column, cursor.getString(j));
				}
				content.add(item);
			}
			
			cursor.close();
			
			adapter.setJson(json);
			
			if (getLoadListener() != null) {
				getLoadListener().onSuccess();
			}
			
			adapter.notifyDataSetChanged();
			pullToRefresh.onRefreshComplete();
			
		} else if (MXUtils.isHttpJson(getDataSrc())) {
			if (getLoadListener() != null) {
				getLoadListener().onStart();
			}
			
			if(reset){
				pullToRefresh.setRefreshing();
			}
			
			// The descriptor holds url, method and optional params; each param value is sent as
			// its string form.
			JSONObject dataJson = JSON.parseObject(MXUtils.getHttpJson(getDataSrc()));
			String url = dataJson.getString("url");
			String method = dataJson.getString("method");
			JSONObject params = dataJson.getJSONObject("params");

			RequestParams requestParams = new RequestParams();

			if (params != null) {
				for (String key : params.keySet()) {
					requestParams.put(key, params.getString(key));
				}
			}

			MXHttpClient httpClient = new MXHttpClient();
			MXHttpHandler httpHandler = new MXHttpHandler(getContext()) {

				// A result counts as usable only when data and data.content are both present and
				// neither is empty text or an empty array. Usable results replace json on reset or
				// when nothing is loaded yet; otherwise their content is appended to the existing
				// data/content array. Unusable ones clear json on reset, or else undo the page
				// increment. Example: on page 3, a reply whose content is [] sets page back to 2,
				// so the next pull asks for page 3 again.
				private void handleResult(String result, boolean reset){
					if(!TextUtils.isEmpty(result)){
						JSONObject resultJson = JSON.parseObject(result);
						if (resultJson.getString("data") != null
								&& !resultJson.getString("data").equals("[]")
								&& !resultJson.getString("data").equals("")
								&& resultJson.getJSONObject("data").getString(
										"content") != null
								&& !resultJson.getJSONObject("data")
										.getString("content")
										.equals("[]")
								&& !resultJson.getJSONObject("data")
										.getString("content")
										.equals("")) {
							if (reset || json == null) {// 刷新
								json = resultJson;
							} else {// 上拉追加
								JSONArray content = (JSONArray) MXUtils.getObjectFromJson(json, "data/content");
								JSONArray moreContent = (JSONArray) MXUtils.getObjectFromJson(resultJson, "data/content");
								if(moreContent != null){
									content.addAll(moreContent);
								}
							}
						} else {
							if(reset){// 第一页无数据
								json = null;
							} else {// 下一页无数据
								put("page", getInt("page") - 1);
							}
						}
					} else {
						if(reset){// 第一页无数据
							json = null;
						} else {// 下一页无数据
							put("page", getInt("page") - 1);
						}
					}
					
					// Runs for every outcome, empty pages included, so the refresh indicator stops
					// whatever the result.
					adapter.setJson(json);
					adapter.notifyDataSetChanged();
					pullToRefresh.onRefreshComplete();

					runActions(getAttr().getOnload_success());
					
					if (getLoadListener() != null) {
						getLoadListener().onSuccess();
					}
				}

				@Override
				public int onSuccess(String result) {
					int status = super.onSuccess(result);

					// A negative status from the base handler is a failure. json is left as it is,
					// a load-more has its page increment undone, and the listener gets onFailure
					// instead of onSuccess.
					if (status >= 0) {
						// The raw reply is then cached under the request's absolute URL, the same
						// key onFailure reads from mx_cache.
						handleResult(result, reset);

						// 刷新缓存
						MXUtils.updateCache(getAbsoluteUrl(), result);
					} else {
						if (!reset) {
							put("page", getInt("page") - 1);
						}
						pullToRefresh.onRefreshComplete();
						if (getLoadListener() != null) {
							getLoadListener().onFailure();
						}
					}
					return status;
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					
					// 从缓存获取数据
					String cache = MXDBHelper.getInstance().getString("mx_cache", "key",
							getAbsoluteUrl(), "value");
					
					// If the cache lookup yields empty text, this takes the same path as an empty
					// reply.
					handleResult(cache, reset);
				}

			};

			// Any method other than exactly "get", including null or "GET", is sent as POST.
			if ("get".equals(method)) {
				url = MXUtils.getHttpUrl(url);
				httpClient.get(url, requestParams, httpHandler);

			} else {
				url = MXUtils.getHttpUrl(url);
				httpClient.post(url, requestParams, httpHandler);
			}

		} else if (MXUtils.isJson(getDataSrc())) {
			if (getLoadListener() != null) {
				getLoadListener().onStart();
			}
			
			if(reset){
				pullToRefresh.setRefreshing();
			}
			
			String jsonStr = MXUtils.getJson(getDataSrc());

			// The source is first read as an object whose "json" field holds the real data as a
			// string. When the source is a JSON array, the cast fails and the array is wrapped as
			// {return:"0", detail:"", data:{content:[...]}}, the same shape as an HTTP reply.
			try {
				JSONObject dataJson = JSON.parseObject(jsonStr);
				String data = dataJson.getString("json");
				json = JSON.parseObject(data);
			} catch (ClassCastException e) {
				JSONArray content = JSON.parseArray(jsonStr);
				json = new JSONObject();
				json.put("return", "0");
				json.put("detail", "");
				JSONObject data = new JSONObject();
				data.put("content", content);
				json.put("data", data);
			}

			adapter.setJson(json);

			runActions(getAttr().getOnload_success());

			if (getLoadListener() != null) {
				getLoadListener().onSuccess();
			}
			
			adapter.notifyDataSetChanged();
			pullToRefresh.onRefreshComplete();
		}
	}

	@Override
	protected MXView createChildView(TreeNode child) {
		MXView item = null;
		if (child == null) {
			return null;
		}
		if (child.getAttr().isRel()) {
			item = new MXRelativeView(getContext(), this);
		} else {
			item = new MXView(getContext(), this);
		}
		item.setTreeNode(child);
		if (child.getChildren() != null) {
			for (TreeNode node : (List<TreeNode>) child.getChildren()) {
				item.addView(node);
			}
		}
		item.setLayoutParams(new PLA_AbsListView.LayoutParams(child.getAttr().getWidth(), child
				.getAttr().getHeight()));

		return item;
	}

	/**
	 * Redraws after clearing so the cells reflect the empty selection.
	 */
	public void cleanSelectStates() {
		selectNone();
		adapter.notifyDataSetChanged();
	}

	public WaterfallAdapter getAdapter() {
		return adapter;
	}

	@Override
	public WaterfallAttr getAttr() {
		return (WaterfallAttr) super.getAttr();
	}

	/**
	 * Values come in the map's own iteration order, which is not necessarily row order.
	 */
	public ArrayList getCheckedArray() {
		ArrayList result = new ArrayList();
		Collection<Boolean> collection = adapter.getMapChecked().values();
		for (Boolean item : collection) {
			result.add(item.booleanValue());
		}
		return result;
	}

	@Override
	public String getFieldString(String key) {
		
		// Reads from the currently loaded json, so the answer changes after each refresh or
		// appended page.
		return MXUtils.getStringFromJson(json, key);
	}

	public int getFirstVisiblePosition() {
		return pullToRefresh.getFirstVisiblePosition();
	}

	public int getLastVisiblePosition() {
		return pullToRefresh.getLastVisiblePosition();
	}

	@Override
	public void loadDataSrc() {
		if (getDataSrc() != null) {
			adapter = new WaterfallAdapter(this, items);
			if ("sdds".equals("misi20150909")) {
				if(headerView != null){
					adapter.setMinCount(1);
				}
			}
			adapter.setListAttr(getAttr());

			postDelayed(new Runnable() {
				public void run() {
					pullToRefresh.setAdapter(adapter);
					refresh();
				}
			}, 400);
		}
	}

	@Override
	public void refresh() {
		// 始终请求第一页
		put("page", 1);
		// Together with page 1, reset=true shows the refreshing indicator and makes the result
		// replace json.
		loadData(true);
	}

	@Override
	public void setTreeNode(TreeNode treeNode) {
		super.setTreeNode(treeNode);
		
		// Turns off both pull directions; otherwise the constructor's BOTH stays.
		if (!getAttr().isPull_refresh()) {
			pullToRefresh.setMode(Mode.DISABLED);
		}

		pullToRefresh.setVerticalScrollBarEnabled(getAttr().isScrollbar_show());

		// Header and footer views are attached only if they already exist when this runs.
		if (headerView != null) {
			pullToRefresh.addHeaderView(headerView);
		}
		
		if (footerView != null) {
			pullToRefresh.addFooterView(footerView);
		}

		// A column count of 0 or less falls back to one column.
		pullToRefresh.setColumnNumber(getAttr().getColumns() > 0 ? getAttr().getColumns() : 1);
	}

}
