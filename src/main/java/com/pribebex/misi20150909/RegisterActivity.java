/*
 * Collects the registration form's fields, checks them and posts them to the member register
 * endpoint, then saves the returned user and closes. onViewInitComplete runs as each view finishes
 * initialising and sorts it: submit buttons get this as their click listener, the confirm-password
 * box is kept apart, and other ids under the register page prefix become fields. onClick then
 * validates those fields and compares the two passwords. It builds request params and posts them
 * with a RegisterHandler, whose success path stores the user and finishes with RESULT_OK.
 */
package com.pribebex.misi20150909;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.widget.ToastBuilder;
import com.pribebex.misi20150909.widget.MXEditText;
import com.pribebex.misi20150909.widget.MXTextView;
import com.pribebex.misi20150909.widget.MXView;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.algorithm.MD5;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RegisterActivity extends MXActivity implements
		android.view.View.OnClickListener {
	/**
	 * Maps each submit button id to the source code sent with the request; containsKey on this map
	 * is how both onClick and onViewInitComplete recognise a submit button.
	 */
	private static final Map sourceCodes = new HashMap();
	private MXEditText confirmPasswordView;
	private MXEditText passwordView;
	private List fieldViews = new ArrayList();
	private long lastClickTime;

	static {
		sourceCodes.put("公共-注册-注册", Integer.valueOf(5));
		sourceCodes.put("公共-注册-注册-账号", Integer.valueOf(5));
		sourceCodes.put("公共-注册-注册-手机", Integer.valueOf(3));
		sourceCodes.put("公共-注册-注册-手机和账号", Integer.valueOf(6));
		sourceCodes.put("公共-注册-注册-邮箱", Integer.valueOf(4));
	}

	public RegisterActivity() {
		lastClickTime = 0L;
	}

	@Override
	public void onClick(View v) {
		long curTime = System.currentTimeMillis();
		// lastClickTime starts at 0, so the first click always gives a huge dt and passes.
		long dt = curTime - lastClickTime;
		// ignore clicks within 300 ms of the previous one
		if (dt < 300L)
			return;
		lastClickTime = System.currentTimeMillis();
		String mxid = ((MXView) v).getMXId();
		if (!sourceCodes.containsKey(mxid))
			return;
		for (Iterator iterator = fieldViews.iterator(); iterator.hasNext();) {
			MXView view = (MXView) iterator.next();
			// Only MXTextView fields are validated; the first one that fails stops the submit with
			// nothing sent.
			if (view instanceof MXTextView && !((MXTextView) view).validate())
				return;
		}

		if (!passwordView.getText().equals(confirmPasswordView.getText())) {
			ToastBuilder.with(this).setText(
					R.string.two_passwords_not_match).show();
			return;
		}
		RequestParams params = new RequestParams();
		for (Iterator iterator1 = fieldViews.iterator(); iterator1.hasNext();) {
			MXView field = (MXView) iterator1.next();
			// parameter name is the part of the id after the page prefix
			String paramName = field.getMXId().substring("公共-注册".length() + 1);
			// For example "公共-注册-password" drops the prefix and its one-character separator,
			// giving "password". That is the only name whose value is hashed: the MD5 digest of
			// its UTF-8 bytes is sent instead of the text.
			if ("password".equals(paramName)) {
				try {
					params.put(paramName, MD5.getMessageDigest(field.getData()
							.toString().getBytes("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				continue;
			}
			params.put(paramName, field.getData().toString());
		}

		MXHttpClient client = new MXHttpClient();
		// source comes from the clicked button, e.g. "公共-注册-注册-手机" sends 3; type is always "1".
		params.put("source", ((Integer) sourceCodes.get(mxid)).intValue());
		params.put("type", "1");
		client.post("/index.php?g=API&m=MemberRegisterLogin", params, new RegisterHandler(this, this));
	}

	@Override
	public void onViewInitComplete(MXView mxview) {
		if (sourceCodes.containsKey(mxview.getMXId())) {
			mxview.setOnClickListener(this);
		} else if ("公共-注册-确认密码".equals(mxview.getMXId())) {
			confirmPasswordView = (MXEditText) mxview;
		} else if ("公共-注册-password".equals(mxview.getMXId())) {
			passwordView = (MXEditText) mxview;
			fieldViews.add(mxview);
		} else if (mxview.getMXId().startsWith("公共-注册")) {
			fieldViews.add(mxview);
		}
	}

	static class RegisterHandler extends MXHttpHandler {
		@Override
		public void onFailure(Throwable throwable ) {
			super.onFailure(throwable);
		}

		@Override
		public int onSuccess(String content) {
			Log.d("TEST", new StringBuilder("response=").append(content).toString());
			final int result = super.onSuccess(content);
			// A non-negative result from the base handler marks success. The response's data
			// object is saved as the user, and RESULT_OK is returned so the calling activity can
			// react.
			if(result >= 0) {
				ToastBuilder.with(activity).setText(R.string.register_successful).show();
				JSONObject data = JSON.parseObject(content).getJSONObject("data");
				User.save(data);
				activity.setResult(RESULT_OK, activity.getIntent());
				activity.finish();
			}

			return result;
		}

		final RegisterActivity activity;


		RegisterHandler(final RegisterActivity activity, final Context context) {
			super(context);
			this.activity = activity;
		}
	}
}
