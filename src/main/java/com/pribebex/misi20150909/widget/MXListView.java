/*
 * Shows rows through a ListAdapter, loaded from a data source that is an SQL query, an HTTP JSON
 * request or inline JSON. Each path leaves json in the form the adapter reads, with the rows under
 * data.content for SQL and for inline arrays. It then hands json to the adapter, syncs checkedMap
 * with updateChecked, runs the onload_success actions and notifies any load listener. Loading
 * starts 400 ms after loadDataSrc. HTTP responses are cached by absolute URL, and the cache is
 * replayed when a request fails.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.ListAttr;
import com.pribebex.misi20150909.ListAdapter;
import com.pribebex.misi20150909.MXHttpClient;
import com.pribebex.misi20150909.MXHttpHandler;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.MXUtils;
import com.loopj.android.http.RequestParams;

/**
 * ListView控件
 */
public class MXListView extends MXAbsListView {
	static final String TAG = MXListView.class.getSimpleName() ;
	ListView listView;
	
	ListAdapter adapter;
	
	public MXListView(Context context, MXView parent) {
		super(context, parent);
		
		// Null header or footer views are ignored instead of being passed to the platform list.
		listView = new ListView(context){
			@Override
			public void addFooterView(View v) {
				if(v!=null){
					super.addFooterView(v);
				}
			}
			
			@Override
			public void addHeaderView(View v) {
				if(v!=null){
					super.addHeaderView(v);
				}
			}
		};
		listView.setDividerHeight(0);
		addView(listView);
	}
	
	/**
	 * Clears the selection, then notifies the adapter so that rows redraw without their checked
	 * state.
	 */
	public void cleanSelectStates(){
		selectNone();
		adapter.notifyDataSetChanged();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}
	
	public String getFieldString(String field) {
		return MXUtils.getStringFromJson(json, field) ;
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
		// A null data source loads nothing.
		if (getDataSrc() != null) {
			// Covers the case where setTreeNode has not yet created the adapter.
			if (adapter == null) {
				adapter = new ListAdapter(this, super.items);
			}
			// The runnable runs on the UI thread, so the SQL query and cursor reading below happen
			// there too.
			postDelayed(new Runnable() {

				@Override
				public void run() {
					// The adapter is attached only on the first load, and later reloads reuse it.
					if (listView.getAdapter() == null) {
						listView.setAdapter(adapter);
					}
					if (MXUtils.isSql(getDataSrc())) {
						if(getLoadListener() != null){
							getLoadListener().onStart();
						}
						// Sql数据源

						Log.d(TAG, "sql=" + MXUtils.getSql(getDataSrc())) ;
						// Each cursor row becomes an object that maps column names to string
						// values. For example, two rows with columns id and name give two objects
						// inside data.content. A null cursor leaves the content array empty.
						Cursor cursor = MXDBHelper.getInstance().query(
								MXUtils.getSql(getDataSrc()));
						JSONObject dataP = new JSONObject() ;
						JSONArray arr = new JSONArray() ;
						json = new JSONObject() ;
						json.put("data", dataP) ;
						dataP.put("content", arr) ;
						if (cursor != null) {
							while (cursor.moveToNext()) {
								JSONObject obj = new JSONObject() ;
								for(int i = 0; i < cursor.getColumnCount(); i++){
									obj.put(cursor.getColumnName(i), cursor.getString(i)) ;
								}
								arr.add(obj) ;
							}
							cursor.close();
						}
						updateChecked();
						adapter.setJson(json);
						adapter.notifyDataSetChanged();
						listView.invalidateViews();
						runActions(getAttr().getOnload_success());
						if(getLoadListener() != null){
							getLoadListener().onSuccess();
						}
					} else if (MXUtils.isHttpJson(getDataSrc())) {
						if(getLoadListener() != null){
							getLoadListener().onStart();
						}
						// The descriptor supplies url, method and params, and every param value is
						// sent as a string.
						com.alibaba.fastjson.JSONObject httpObj = JSON
								.parseObject(MXUtils.getHttpJson(getDataSrc()));
						String url = httpObj.getString("url");
						String method = httpObj.getString("method");
						com.alibaba.fastjson.JSONObject params = httpObj
								.getJSONObject("params");
						RequestParams loopjParams = new RequestParams();
						if (params != null) {
							for (String key : params.keySet()) {
								loopjParams.put(key, params.getString(key));
							}
						}
						MXHttpClient client = new MXHttpClient();
						MXHttpHandler handler = new MXHttpHandler(getContext()) {

							private void applyResponse(String responseStr) {
								// An empty response sets json to null. Otherwise json is replaced
								// only when "data" exists and is neither "[]" nor "", so an empty
								// result keeps the rows already shown.
								if (!TextUtils.isEmpty(responseStr)) {
									com.alibaba.fastjson.JSONObject r = JSON.parseObject(responseStr) ;
									if(r.getString("data") != null && !r.getString("data").equals("[]") && !r.getString("data").equals("")){
										json = r ;
									}
								} else {
									json = null;
								}
								adapter.setJson(json);
								adapter.notifyDataSetChanged();
								updateChecked();
								runActions(getAttr().getOnload_success());
								if(getLoadListener() != null){
									getLoadListener().onSuccess();
								}
							}
							
							@Override
							public void onFailure(Throwable e) {
								super.onFailure(e);
								// 请求失败时使用缓存
								String cache = MXDBHelper.getInstance().getString(
										"mx_cache", "key",
										getAbsoluteUrl(), "value");
								this.applyResponse(cache);
							}
							
							@Override
							public int onSuccess(String responseStr) {
								// The response is applied and cached only when the base handler
								// returns a non-negative flag.
								int successFlag = super.onSuccess(responseStr);
								if (successFlag >= 0) {
									applyResponse(responseStr);
									MXUtils.updateCache(getAbsoluteUrl(),
											responseStr);
								}
								return successFlag;
							}
						};
						// Only the exact lowercase "get" sends a GET; any other method, including
						// null, is posted.
						if ("get".equals(method)) {
							client.get(MXUtils.getHttpUrl(url), loopjParams,
									handler);
						} else {
							client.post(MXUtils.getHttpUrl(url), loopjParams,
									handler);
						}
					} else if (MXUtils.isJson(getDataSrc())) {
						if(getLoadListener() != null){
							getLoadListener().onStart();
						}
						String jsonStr = MXUtils.getJson(getDataSrc());
						try{
							com.alibaba.fastjson.JSONObject jsonObject = JSON
									.parseObject(jsonStr);
							if(jsonObject == null){
								return ;
							}
							// An object with "data" is used as it is, a "json" key holds a nested
							// JSON string to parse, and any other object gives an empty json.
							if (jsonObject.containsKey("data")) {
								json = jsonObject;
							} else if (jsonObject.containsKey("json")) {	// 数据放在json字段中
								json = JSON.parseObject(jsonObject.getString("json"));
							} else {
								json = new com.alibaba.fastjson.JSONObject() ;
							}
						}catch (ClassCastException e) {
							JSONArray array = JSON.parseArray(jsonStr) ;
							json = new com.alibaba.fastjson.JSONObject() ;
							json.put("return", "0") ;
							json.put("detail", "") ;
							JSONObject dataP = new JSONObject() ;
							dataP.put("content", array) ;
							json.put("data", dataP) ;
						}
						updateChecked();
						adapter.setJson(json);
						adapter.notifyDataSetChanged();
						listView.invalidateViews();
						runActions(getAttr().getOnload_success());
						if(getLoadListener() != null){
							getLoadListener().onSuccess();
						}
					}
				}
			}, 400);// 延时加载数据源
		}
	}

	@Override
	public void refresh() {
		reloadDataSrc();
	}

	@Override
	public void setDataSrc(String dataSrc) {
		super.setDataSrc(dataSrc);
	}

	@Override
	public void setTreeNode(TreeNode node) {
		// Header and footer are added here, before loadDataSrc attaches the adapter. Each call
		// also replaces the adapter and gives it the list attributes.
		super.setTreeNode(node);
		ListAttr attr = (ListAttr) getAttr();
		listView.setVerticalScrollBarEnabled(attr.isScrollbar_show());
		if(headerView != null){
			listView.addHeaderView(headerView);
		}
		if(footerView != null){
			listView.addFooterView(footerView);
		}
		adapter = new ListAdapter(this, super.items);
		adapter.setListAttr((ListAttr)getAttr());
	}
	
	/**
	 * Grows checkedMap with false entries for new indices, so 3 entries and 5 rows add indices 3
	 * and 4. When there are fewer rows, the first pass of the loop clears the whole map, dropping
	 * every check state.
	 */
	public void updateChecked() {
		int size = getData() == null ? 0 : getData().size();
		if (size > checkedMap.size()) {
			for (int i = checkedMap.size(); i < size; i++) {
				checkedMap.put(i, false);
			}
		} else if (size < checkedMap.size()) {
			for (int i = size; i < checkedMap.size(); i++) {
				checkedMap.remove(i);
				checkedMap.clear();
			}
		}
	}
}
