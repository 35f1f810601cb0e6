package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.misi20150909.MXHttpHandler;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.MXUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.RequestParamsCompat;

class DataSrcHandler extends MXHttpHandler {
    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        // Fall back to the cached response, or to the local product table for product details
        String s = MXDBHelper.getInstance().getString("mx_cache", "key", getAbsoluteUrl(), "value");
        if (!TextUtils.isEmpty(s)) {
            owner.json = JSON.parseObject(s);
            if (invalidate) {
                owner.invalidateField();
            }
            owner.runActions(owner.attr.getOnload_success());
        } else if (getAbsoluteUrl().contains("index.php?g=API&m=GetProductDetailByCateIDAndProID")) {
            RequestParams requestparams = getParams();
            String s1 = (new StringBuilder()).append("select * from product where dept_id=")
                    .append(DatabaseUtils.sqlEscapeString(String.valueOf(RequestParamsCompat.get(requestparams, "dept_id"))))
                    .append(" and id=")
                    .append(DatabaseUtils.sqlEscapeString(String.valueOf(RequestParamsCompat.get(requestparams, "pro_id")))).toString();
            Cursor cursor = MXDBHelper.getInstance().query(s1);
            if (cursor != null) {
                owner.json = new JSONObject();
                owner.json.put("return", "0");
                owner.json.put("detail", "");
                JSONObject jsonobject = new JSONObject();
                JSONObject jsonobject1 = new JSONObject();
                jsonobject.put("content", jsonobject1);
                owner.json.put("data", jsonobject);
                if (cursor.moveToFirst()) {
                    String as[] = cursor.getColumnNames();
                    int i = as.length;
                    for (int j = 0; j < i; j++) {
                        String s2 = as[j];
                        String s3 = cursor.getString(cursor.getColumnIndex(s2));
                        jsonobject1.put(s2, s3);
                    }
                }
                cursor.close();
            }
            if (invalidate) {
                owner.invalidateField();
            }
            owner.runActions(owner.attr.getOnload_success());
        }
        if (owner.loadListener != null) {
            owner.loadListener.onFailure();
        }
    }

    @Override
    public int onSuccess(String s) {
        int i = super.onSuccess(s);
        if (i >= 0) {
            owner.json = JSON.parseObject(s);
            if (invalidate) {
                owner.invalidateField();
            }
            owner.runActions(owner.attr.getOnload_success());
            MXUtils.updateCache(getAbsoluteUrl(), s);
        }
        if (owner.loadListener != null) {
            owner.loadListener.onSuccess();
        }
        return i;
    }

    final MXView owner;
    final boolean invalidate;

    DataSrcHandler(MXView owner, Context context, boolean invalidate) {
        super(context);
        this.owner = owner;
        this.invalidate = invalidate;
    }
}
