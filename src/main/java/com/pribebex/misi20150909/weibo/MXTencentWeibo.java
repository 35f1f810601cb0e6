/*
 * Shows Tencent Weibo follow results as toasts and, in follow, runs a view's follow-up action
 * string chosen by the outcome. Both paths go through FriendAPI with the inherited accessToken and
 * report to the shared handler, whose what codes pick the toast. follow authorizes first when the
 * token is invalid and continues only on message 2.
 */
package com.pribebex.misi20150909.weibo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pribebex.library.widget.ToastBuilder;
import com.pribebex.misi20150909.widget.MXView;
import com.tencent.weibo.sdk.android.api.FriendAPI;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class MXTencentWeibo extends TencentWeibo {
	
	/**
	 * Uses the same code mapping as the Sina class: 8 and 6 for share results, 5 for follow
	 * success, and 3 for follow failure, where an optional obj text overrides the default.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			if(msg.what == 8) {
				ToastBuilder.make(context).setText("分享成功").show();
			} else if(msg.what == 6) {				
				ToastBuilder.make(context).setText("分享失败").show();
			} else if(msg.what == 5) {				
				ToastBuilder.make(context).setText("关注成功").show();
			} else if(msg.what == 3) {
				if(msg.obj != null) {					
					ToastBuilder.make(context).setText(msg.obj.toString()).show();
				} else {
					ToastBuilder.make(context).setText("关注失败").show();
				}
			}
		}
		
	};

	public MXTencentWeibo(Context context) {
		super(context);
	}
	
	/**
	 * The error message user is in idollist is treated as already followed and gets its own toast;
	 * every other non-success result gets the default failure toast. cb then receives the raw
	 * result. object is cast to ModelResult, so any other type throws ClassCastException.
	 */
	@Override
	void addFriend(String uid, final HttpCallback cb) {
		new FriendAPI(new AccountModel(accessToken)).addFriend(context, "json", uid, null, new HttpCallback() {
			
			@Override
			public void onResult(Object object) {
				ModelResult result = (ModelResult) object;
				if (result.isSuccess()) {
					handler.sendEmptyMessage(5);
				} else {
					if("user is in idollist".equals(result.getError_message())) {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = "已关注";
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(3);
					}
				}
				if(cb != null) {
					cb.onResult(object);
				}
			}
		}, null, 4);
	}
	
	/**
	 * Calls the TencentWeibo version of addFriend directly, bypassing the override, so only this
	 * callback's toast is shown. Success parses nextAction, while both the already-followed case
	 * and other failures parse failedAction.
	 */
	public void follow(final MXView view, final String uid, final String nextAction, final String failedAction) {
		
		if(!isTokenValid()) {
			authorize(new Handler() {
				
				@Override
				public void dispatchMessage(Message msg) {
					
					// Any authorize result other than 2 ends here without parsing either action.
					if(msg.what == 2) {
						MXTencentWeibo.super.addFriend(uid, new HttpCallback() {
							
							@Override
							public void onResult(Object object) {
								ModelResult result = (ModelResult) object;
								if (result.isSuccess()) {
									handler.sendEmptyMessage(5);
									view.parseActionsInBackground(nextAction);
									
								} else {
									
									if("user is in idollist".equals(result.getError_message())) {
										Message msg = new Message();
										msg.what = 3;
										msg.obj = "已关注";
										handler.sendMessage(msg);
										view.parseActionsInBackground(failedAction);
									} else {
										handler.sendEmptyMessage(3);
										view.parseActionsInBackground(failedAction);
									}
								}
							}
						});
					}
				}
			});
		} else {
			super.addFriend(uid, new HttpCallback() {
				
				@Override
				public void onResult(Object object) {
					ModelResult result = (ModelResult) object;
					if (result.isSuccess()) {
						handler.sendEmptyMessage(5);
						view.parseActionsInBackground(nextAction);
						
					} else {
						
						if("user is in idollist".equals(result.getError_message())) {
							Message msg = new Message();
							msg.what = 3;
							msg.obj = "已关注";
							handler.sendMessage(msg);
							view.parseActionsInBackground(failedAction);
						} else {
							handler.sendEmptyMessage(3);
							view.parseActionsInBackground(failedAction);
						}
					}
				}
			});
		}
		
	}

}
