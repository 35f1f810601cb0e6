/*
 * Handles the server reply to an activation request and compares it with the code the user typed.
 * After the base handler accepts the response, the value is read from data.value. A match saves it
 * under the "activated" preference, shows a toast and refreshes the activity's data; otherwise a
 * different toast is shown.
 */
package com.pribebex.misi20150909.misc.controller;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.pribebex.library.widget.Toaster;
import com.pribebex.misi20150909.MXHttpHandler;
import com.pribebex.misi20150909.utils.PreferenceUtils;

class DuofuActiveController$2$1 extends MXHttpHandler {
	final DuofuActiveController$2 listener;
	final String input;

	DuofuActiveController$2$1(final DuofuActiveController$2 listener, final Context context, final String input) {
		super(context);
		this.listener = listener;
		this.input = input;
	}

	@Override
	public void onFailure(final Throwable error) {
		super.onFailure(error);
		Toaster.with(this.listener.activity).text("\u6fc0\u6d3b\u5931\u8d25\uff01\u8bf7\u68c0\u67e5\u7f51\u7edc").show();
	}

	@Override
	public int onSuccess(final String responseString) {
		final int onSuccess = super.onSuccess(responseString);
		// A negative code from the base handler means the response was rejected there, so nothing
		// is parsed.
		if (onSuccess >= 0) {
			try {
				// Malformed JSON or a missing data object throws and lands in the catch, which
				// shows a toast instead.
				String s = JSON.parseObject(responseString).getJSONObject("data").getString("value");
				if (this.input.equals(s)) {
					PreferenceUtils.save("activated", s);
					Toaster.with(this.listener.activity).text("\u6fc0\u6d3b\u6210\u529f").show();
					this.listener.activity.invalidateDataSrc();
				}
				else {
					Log.d("TEST", "input and value differ");
					Toaster.with(this.listener.activity).text("\u6fc0\u6d3b\u5931\u8d25\uff01\u6743\u9650\u7801\u9519\u8bef").show();
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
				Toaster.with(this.listener.activity).text("\u6fc0\u6d3b\u5931\u8d25\uff01").show();
			}
		}
		return onSuccess;
	}
}
