package com.pribebex.misi20150909.widget;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.pribebex.misi20150909.Global;
import com.pribebex.misi20150909.MXActivity;
import com.pribebex.misi20150909.utils.Count;
import com.loopj.android.http.RequestParams;

class GotoMapLocationListener implements AMapLocationListener {
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onLocationChanged(AMapLocation amaplocation) {
        if (amaplocation != null) {
            String s = String.valueOf(amaplocation.getLatitude());
            String s1 = String.valueOf(amaplocation.getLongitude());
            Global.put("latitude", s);
            Global.put("longitude", s1);
            String s2 = owner.attr.getCallback();
            if (!TextUtils.isEmpty(s2)) {
                String s3 = json.getString("onsuccess");
                JSONArray jsonarray = JSON.parseObject(s2).getJSONArray(s3);
                owner.runActions(jsonarray.toString().replace("\\r\\n", "\r\n"));
                int i;
                String s4;
                RequestParams requestparams;
                if ((owner.getContext() instanceof MXActivity)) {
                    MXActivity mxactivity = (MXActivity) owner.getContext();
                    i = mxactivity.getInt("activityid");
                } else {
                    i = 0;
                }
                if (i != 0) {
                    s4 = JSON.parseObject(s2).getJSONObject("goto_map").getJSONObject("params").getString("url");
                    requestparams = new RequestParams();
                    requestparams.put("activity_id", (new StringBuilder()).append(i).toString());
                    requestparams.put("sess_id", Global.sessionId);
                    requestparams.put("source_name", "0");
                    requestparams.put("origin", "0");
                    requestparams.put("source_id", "0");
                    requestparams.put("type", "map_count");
                    requestparams.put("url", s4);
                    Count.getInstance(owner.getContext()).judgeSubmit(requestparams);
                }
            }
        } else {
            String s5 = owner.attr.getCallback();
            if (!TextUtils.isEmpty(s5)) {
                String s6 = json.getString("onfailed");
                JSONArray jsonarray1 = JSON.parseObject(s5).getJSONArray(s6);
                owner.runActions(jsonarray1.toString().replace("\\r\\n", "\r\n"));
            }
        }
        LocationManagerProxy locationmanagerproxy = LocationManagerProxy.getInstance(owner.getContext());
        locationmanagerproxy.removeUpdates(this);
        owner.dismissLoadingDialog();
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    final MXView owner;
    final JSONObject json;

    GotoMapLocationListener(MXView owner, JSONObject json) {
        this.owner = owner;
        this.json = json;
    }
}
