/*
 * Location listener for a goto-map action. On an AMap location fix it stores latitude and
 * longitude in Global, then runs the action array from the owner's callback JSON named by this
 * action's onsuccess value; on a null fix it runs the array named by onfailed instead. When the
 * owning activity has a non-zero activityid, it also submits a map_count record with the goto_map
 * URL through Count. After any AMap callback it unregisters itself and dismisses the loading
 * dialog, so it acts on one fix only.
 */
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
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            Global.put("latitude", String.valueOf(aMapLocation.getLatitude()));
            Global.put("longitude", String.valueOf(aMapLocation.getLongitude()));
            String callback = owner.attr.getCallback();
            if (!TextUtils.isEmpty(callback)) {
                // The callback is a JSON object whose keys name action arrays; json's onsuccess
                // value picks which array runs.
                JSONArray actions = JSON.parseObject(callback).getJSONArray(json.getString("onsuccess"));
                // Escaped \r\n sequences in the serialized array become real line breaks before
                // the actions run.
                owner.runActions(actions.toString().replace("\\r\\n", "\r\n"));
                int activityId;
                // Only an MXActivity context carries an activity id; any other context gives 0,
                // which skips the count submission.
                if (owner.getContext() instanceof MXActivity) {
                    activityId = ((MXActivity) owner.getContext()).getInt("activityid");
                } else {
                    activityId = 0;
                }
                if (activityId != 0) {
                    // The URL is read from goto_map.params.url in the same callback object.
                    String url = JSON.parseObject(callback).getJSONObject("goto_map").getJSONObject("params").getString("url");
                    RequestParams requestparams = new RequestParams();
                    requestparams.put("activity_id", String.valueOf(activityId));
                    requestparams.put("sess_id", Global.sessionId);
                    requestparams.put("source_name", "0");
                    requestparams.put("origin", "0");
                    requestparams.put("source_id", "0");
                    requestparams.put("type", "map_count");
                    requestparams.put("url", url);
                    Count.getInstance(owner.getContext()).judgeSubmit(requestparams);
                }
            }
        } else {
            String callback = owner.attr.getCallback();
            if (!TextUtils.isEmpty(callback)) {
                JSONArray actions = JSON.parseObject(callback).getJSONArray(json.getString("onfailed"));
                owner.runActions(actions.toString().replace("\\r\\n", "\r\n"));
            }
        }
        LocationManagerProxy.getInstance(owner.getContext()).removeUpdates(this);
        owner.dismissLoadingDialog();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    final MXView owner;
    final JSONObject json;

    GotoMapLocationListener(MXView owner, JSONObject json) {
        this.owner = owner;
        this.json = json;
    }
}
