/*
 * Replays forms saved while offline as soon as a connectivity broadcast reports that a network is
 * available. Each row in mx_form_offline supplies a URL, a JSON object of parameters and a table
 * name, and is posted with a fresh form_createtime. When the server answers with return 0 and
 * data.result of at least 1, the row is deleted. The "form_"-prefixed parameters are then stored,
 * with the prefix stripped, into the local table "form_" + tablename.
 */
package com.pribebex.misi20150909;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.RequestParamsCompat;

import java.util.Set;

public class MXReceiver extends BroadcastReceiver {
	private static final String logTag = MXReceiver.class.getSimpleName();

	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// EXTRA_NO_CONNECTIVITY is true only when there is no network, and its absence is read
			// as false, so replay is attempted.
			boolean noConn = intent.getExtras().getBoolean(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			Log.d(logTag, "noConnectivity=" + noConn);
			if (noConn == false) {
				Cursor cursor = MXDBHelper.getInstance().query(
						"mx_form_offline", null);
				if (cursor != null) {
					// Each row gets its own client and an asynchronous POST. Deletes and inserts
					// happen later in the callbacks, which rely only on the captured final id,
					// tableName and requestParams.
					while (cursor.moveToNext()) {
						final int id = cursor.getInt(cursor
								.getColumnIndex("id"));
						String url = cursor.getString(cursor
								.getColumnIndex("url"));
						final String tableName = cursor.getString(cursor
								.getColumnIndex("tablename"));

						String data = cursor.getString(cursor
								.getColumnIndex("data"));
						JSONObject params = JSONObject.parseObject(data);
						final RequestParams requestParams = new RequestParams();
						for (String key : params.keySet()) {
							requestParams.put(key,
									params.getString(key));
						}
						// The "form_" prefix means this value is later stored in a column named
						// createtime.
						requestParams.put("form_createtime",
								String.valueOf(System.currentTimeMillis() / 1000));
						MXHttpClient httpClient = new MXHttpClient();
						httpClient.post(url, requestParams, new MXHttpHandler(
								context) {
							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
							}

							@Override
							public int onSuccess(String content) {
								// super.onSuccess already shows feedback or logs any negative
								// code. The content is parsed again here, and because of the
								// explicit check for 0, positive return codes store nothing.
								int ret = super.onSuccess(content);
								if (ret >= 0) {
									JSONObject json = JSON.parseObject(content);
									if (json.getIntValue("return") == 0) {
										JSONObject data = json.getJSONObject("data");
										if (data.getIntValue("result") >= 1) {
											MXDBHelper.getInstance().delete("mx_form_offline",
													"id=" + id);
											ContentValues cv = new ContentValues();
											for (String key : (Set<String>) RequestParamsCompat.keySet(requestParams)) {
												if (key.startsWith("form_")) {
													cv.put(key.substring("form_".length()),
															RequestParamsCompat.get(requestParams, key));
												}
											}
											// For example, a tablename of "survey" with a
											// parameter form_title=x inserts title=x into the
											// table form_survey.
											MXDBHelper.getInstance().insert("form_" + tableName, cv);
										}
									}
								}
								return ret;
							}
						});
					}
					// The cursor is closed right after all requests are issued, before their
					// responses arrive, which is fine because the callbacks never read from it.
					cursor.close();
				}
			}
		}
	}

}
