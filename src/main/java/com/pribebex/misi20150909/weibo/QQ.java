/*
 * Wraps a Tencent SDK instance for QQ login and a simple user-info request. authorize reports
 * through an optional Handler: 2 after the session is saved, 1 on cancel and 0 on error.
 * getAccountInfo logs in first when the session is invalid and requests user info only after a 2.
 */
package com.pribebex.misi20150909.weibo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pribebex.library.TencentHelper;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQ {
	
	Activity activity;
	
	public QQ(Context context) {
		
		// The cast throws ClassCastException unless context is an Activity, which login needs.
		activity = (Activity)context;
		tencent = TencentHelper.createTencent(context);
	}
	
	void requestSimpleUserInfo(IRequestListener listener) {
		
		tencent.requestAsync("user/get_simple_userinfo", null, "GET", listener, null);
	}
	
	public void authorize(final Handler handler) {
		
		tencent.login(activity, "all", new IUiListener() {
			
			@Override
			public void onError(UiError arg0) {
				if(handler != null) {					
					handler.sendEmptyMessage(0);
				}
			}
			
			@Override
			public void onComplete(JSONObject arg0) {
				TencentHelper.saveSession(activity, arg0);
				if(handler != null) {					
					handler.sendEmptyMessage(2);
				}
			}
			
			@Override
			public void onCancel() {
				if(handler != null)
					handler.sendEmptyMessage(1);
			}
		});
	}
	
	public void getAccountInfo(final IRequestListener listener) {
		
		if(!tencent.isSessionValid()) {
			
			authorize(new Handler() {

				@Override
				public void dispatchMessage(Message msg) {

					// On cancel or error the listener is never called.
					if(msg.what == 2) {
						requestSimpleUserInfo(listener);
					}
				}
				
			});
		} else {
			requestSimpleUserInfo(listener);
		}
	}

	private Tencent tencent;
	
	

}
