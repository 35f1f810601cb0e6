package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.misi20150909.MXHttpHandler;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.MXUtils;

class MXHListView$2$1 extends MXHttpHandler {

    final MXHListView$2 task;

    MXHListView$2$1(MXHListView$2 task, Context context) {
        super(context);
        this.task = task;
    }

    private void handleResponse(String response) {
        JSONObject obj = null;
        if (!TextUtils.isEmpty(response)) {
            obj = JSON.parseObject(response);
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
        handleResponse(MXDBHelper.getInstance().getString("mx_cache", "key", getAbsoluteUrl(), "value"));
    }

    @Override
    public int onSuccess(String response) {
        int r = super.onSuccess(response);
        if (r >= 0) {
            handleResponse(response);
            MXUtils.updateCache(getAbsoluteUrl(), response);
        }
        return r;
    }
}
