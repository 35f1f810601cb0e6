/*
 * Shows Sina Weibo follow results as toasts and, in follow, runs a view's follow-up action string
 * chosen by the outcome. Requests go through FriendshipsAPI with the inherited accessToken. Each
 * callback posts a what code to the shared handler, which picks the toast text. follow authorizes
 * first when the token is invalid and continues only after message 2. The object registers itself
 * with its MXActivity so that onActivityResult reaches authorizeCallBack, which the authorization
 * flow depends on.
 */
package com.pribebex.misi20150909.weibo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pribebex.library.widget.ToastBuilder;
import com.pribebex.misi20150909.MXActivity;
import com.pribebex.misi20150909.MXActivity.ActivityListener;
import com.pribebex.misi20150909.widget.MXView;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MXSinaWeibo extends SinaWeibo implements ActivityListener {
	
	/**
	 * Created with no Looper, so it binds to the looper of the thread that builds this object, and
	 * the toasts run on that thread. The codes are 8 for share success, 6 for share failure, 5 for
	 * follow success and 3 for follow failure. For code 3 a non-null obj replaces the default
	 * failure text; any other code is ignored.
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

	public MXSinaWeibo(MXActivity context) {
		super(context);
		// Registering here is what lets onActivityResult below receive activity results and pass
		// them on to authorizeCallBack.
		context.addActivityListener(this);
	}
	
	/**
	 * Prefers the numeric uid over name, and if both are empty nothing is sent and listener is
	 * never called. A uid that is not a decimal long makes parseLong throw NumberFormatException
	 * before any request goes out.
	 */
	@Override
	void followUser(String uid, String name, RequestListener listener) {

		if(!TextUtils.isEmpty(uid)) {	
			new FriendshipsAPI(accessToken).create(Long.parseLong(uid), null, new RequestListener() {
				
				@Override
				public void onIOException(IOException e) {
					handler.sendEmptyMessage(3);
					if(listener != null)
						listener.onIOException(e);
				}
				
				@Override
				public void onError(WeiboException e) {
					// An error whose text contains 20506 puts the already-followed text in obj
					// instead of showing the default failure toast. The listener is told of the
					// error either way.
					if(e.toString().contains("20506")) {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = "已关注";
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(3);
					}
					if(listener != null)
						listener.onError(e);
				}
				
				@Override
				public void onComplete4binary(ByteArrayOutputStream arg0) {
					
				}
				
				@Override
				public void onComplete(String arg0) {
					handler.sendEmptyMessage(5);
					if(listener != null)
						listener.onComplete(arg0);
				}
			});
		} else if(!TextUtils.isEmpty(name)) {
			new FriendshipsAPI(accessToken).create(name, new RequestListener() {
				
				@Override
				public void onIOException(IOException e) {
					handler.sendEmptyMessage(3);
					if(listener != null)
						listener.onIOException(e);
				}
				
				@Override
				public void onError(WeiboException e) {
					if(e.toString().contains("20506")) {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = "已关注";
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(3);
					}
					if(listener != null)
						listener.onError(e);
				}
				
				@Override
				public void onComplete4binary(ByteArrayOutputStream arg0) {
					
				}
				
				@Override
				public void onComplete(String arg0) {
					handler.sendEmptyMessage(5);
					if(listener != null)
						listener.onComplete(arg0);
				}
			});
		}
		
	}
	
	/**
	 * Calls the SinaWeibo version of followUser directly rather than the override above, so the
	 * toasts come only from the listeners here. The outcome decides which action string the view
	 * parses: nextAction on success, and failedAction on an I/O error or an API error, including
	 * the already-followed case.
	 */
	public void follow(final MXView view, final String uid, final String name, final String nextAction, final String failedAction) {
		
		if(!isTokenValid()) {
			authorize(new Handler() {
				
				@Override
				public void dispatchMessage(Message msg) {
					
					// Only message 2 goes on to the follow; any other authorize result ends here,
					// so neither nextAction nor failedAction is parsed.
					if(msg.what == 2) {
						MXSinaWeibo.super.followUser(uid, name, new RequestListener() {
							
							@Override
							public void onIOException(IOException e) {
								handler.sendEmptyMessage(3);
								view.parseActionsInBackground(failedAction);
							}
							
							@Override
							public void onError(WeiboException e) {
								
								if(e.toString().contains("20506")) {
									Message msg = new Message();
									msg.what = 3;
									msg.obj = "已关注";
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(3);
								}
								view.parseActionsInBackground(failedAction);
							}
							
							@Override
							public void onComplete4binary(ByteArrayOutputStream arg0) {
								
							}
							
							@Override
							public void onComplete(String arg0) {
								handler.sendEmptyMessage(5);
								view.parseActionsInBackground(nextAction);
							}
						});
					}
				}
			});
		} else {
			super.followUser(uid, name, new RequestListener() {
				
				@Override
				public void onIOException(IOException e) {
					handler.sendEmptyMessage(3);
					view.parseActionsInBackground(failedAction);
				}
				
				@Override
				public void onError(WeiboException e) {
					if(e.toString().contains("20506")) {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = "已关注";
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(3);
					}
					view.parseActionsInBackground(failedAction);
				}
				
				@Override
				public void onComplete4binary(ByteArrayOutputStream arg0) {
					
				}
				
				@Override
				public void onComplete(String arg0) {
					handler.sendEmptyMessage(5);
					view.parseActionsInBackground(nextAction);
				}
			});
		}
		
	}

	@Override
	public void onActivityAnimEnd() {}

	@Override
	public void onActivityAnimStart() {}

	@Override
	public void onDbChanged(String string) {}

	@Override
	public void onUserChanged() {}

	@Override
	public void onResume() {}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes every activity result on without checking requestCode.
		authorizeCallBack(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {}

}
