package com.pribebex.misi20150909.widget;

import android.database.Cursor;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.misi20150909.MXHttpClient;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.MXUtils;
import com.loopj.android.http.RequestParams;

class MXHListView$2 implements Runnable {

    final MXHListView view;

    MXHListView$2(MXHListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (this.view.listView.getAdapter() == null) {
            this.view.listView.setAdapter(this.view.adapter);
        }
        if (MXUtils.isSql(this.view.getDataSrc())) {
            Log.d(MXHListView.TAG5, "sql=" + MXUtils.getSql(this.view.getDataSrc()));
            Cursor c = MXDBHelper.getInstance().query(MXUtils.getSql(this.view.getDataSrc()));
            JSONObject data = new JSONObject();
            JSONArray array = new JSONArray();
            this.view.json = new JSONObject();
            this.view.json.put("data", data);
            data.put("content", array);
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
            MXHListView$2$1 handler = new MXHListView$2$1(this, this.view.getContext());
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
                if (obj.containsKey("data")) {
                    this.view.json = obj;
                } else if (obj.containsKey("json")) {
                    this.view.json = JSON.parseObject(obj.getString("json"));
                } else {
                    this.view.json = new JSONObject();
                }
            } catch (ClassCastException e) {
                JSONArray array2 = JSON.parseArray(dataSrc);
                this.view.json = new JSONObject();
                this.view.json.put("return", "0");
                this.view.json.put("detail", "");
                JSONObject object = new JSONObject();
                object.put("content", array2);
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
}
