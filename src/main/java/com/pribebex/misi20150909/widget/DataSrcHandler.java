/*
 * Loads a view's data source over HTTP and stores the parsed JSON on the owner view. On success
 * with a non-negative status it parses the response into owner.json, refreshes the view's fields
 * if invalidate is set, runs the onload_success actions and caches the response under the absolute
 * URL. On failure it replays that cached response, or for product detail requests builds an
 * equivalent JSON from the local product table. The owner's load listener, if set, is told the
 * outcome either way.
 */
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
        String cached = MXDBHelper.getInstance().getString("mx_cache", "key", getAbsoluteUrl(), "value");
        // The mx_cache row is looked up by the request's absolute URL, the same value onSuccess
        // passes to MXUtils.updateCache.
        if (!TextUtils.isEmpty(cached)) {
            owner.json = JSON.parseObject(cached);
            if (invalidate) {
                owner.invalidateField();
            }
            owner.runActions(owner.attr.getOnload_success());
        } else if (getAbsoluteUrl().contains("index.php?g=API&m=GetProductDetailByCateIDAndProID")) {
            RequestParams requestparams = getParams();
            // sqlEscapeString quotes each value, so dept_id 3 and pro_id 17 give "select * from
            // product where dept_id='3' and id='17'".
            String sql = (new StringBuilder()).append("select * from product where dept_id=")
                    .append(DatabaseUtils.sqlEscapeString(String.valueOf(RequestParamsCompat.get(requestparams, "dept_id"))))
                    .append(" and id=")
                    .append(DatabaseUtils.sqlEscapeString(String.valueOf(RequestParamsCompat.get(requestparams, "pro_id")))).toString();
            Cursor cursor = MXDBHelper.getInstance().query(sql);
            if (cursor != null) {
                // The built object takes the response shape: return "0", an empty detail and
                // data.content holding the first row's columns as strings; with no rows, content
                // stays empty.
                owner.json = new JSONObject();
                owner.json.put("return", "0");
                owner.json.put("detail", "");
                JSONObject data = new JSONObject();
                JSONObject content = new JSONObject();
                data.put("content", content);
                owner.json.put("data", data);
                if (cursor.moveToFirst()) {
                    for (String column : cursor.getColumnNames()) {
                        content.put(column, cursor.getString(cursor.getColumnIndex(column)));
                    }
                }
                cursor.close();
            }
            // With a null cursor, owner.json keeps its previous value, but the view is still
            // refreshed and onload_success still runs.
            if (invalidate) {
                owner.invalidateField();
            }
            owner.runActions(owner.attr.getOnload_success());
        }
        // The listener hears of failure even when the cache or the product table supplied data.
        if (owner.loadListener != null) {
            owner.loadListener.onFailure();
        }
    }

    @Override
    public int onSuccess(String response) {
        int status = super.onSuccess(response);
        if (status >= 0) {
            owner.json = JSON.parseObject(response);
            if (invalidate) {
                owner.invalidateField();
            }
            owner.runActions(owner.attr.getOnload_success());
            MXUtils.updateCache(getAbsoluteUrl(), response);
        }
        // The listener is told of success even when the status is negative and nothing was parsed.
        if (owner.loadListener != null) {
            owner.loadListener.onSuccess();
        }
        return status;
    }

    final MXView owner;
    final boolean invalidate;

    DataSrcHandler(MXView owner, Context context, boolean invalidate) {
        super(context);
        this.owner = owner;
        this.invalidate = invalidate;
    }
}
