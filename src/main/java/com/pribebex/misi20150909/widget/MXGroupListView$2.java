package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.misi20150909.MXHttpHandler;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.MXUtils;

class MXGroupListView$2 extends MXHttpHandler {

    final MXGroupListView view;

    final boolean refresh;

    MXGroupListView$2(MXGroupListView view, Context context, boolean refresh) {
        super(context);
        this.view = view;
        this.refresh = refresh;
    }

    // On refresh the response replaces the data, otherwise its content is appended as the next page.
    private void handleResponse(String response, boolean refresh) {
        JSONObject obj = null;
        if (!TextUtils.isEmpty(response)) {
            obj = JSON.parseObject(response);
            if (obj.getString("data") != null && !obj.getString("data").equals("[]") && !obj.getString("data").equals("")) {
                if (refresh || this.view.json == null) {
                    this.view.json = obj;
                } else {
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
        handleResponse(MXDBHelper.getInstance().getString("mx_cache", "key", getAbsoluteUrl(), "value"), this.refresh);
    }

    @Override
    public int onSuccess(String response) {
        int r = super.onSuccess(response);
        if (r >= 0) {
            handleResponse(response, this.refresh);
            MXUtils.updateCache(getAbsoluteUrl(), response);
        }
        return r;
    }
}
