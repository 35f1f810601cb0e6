/*
 * Sends edits to the member profile, including an optional password change, to the member API.
 * onViewInitComplete must run first: it collects the input views into inputViews and hooks the
 * confirm button. onClick validates every collected input, checks the password trio, builds
 * request parameters from each input's id suffix and posts them with op editInfo. On success the
 * returned data updates the local User, and toasts report the outcome.
 */
package com.pribebex.misi20150909.controller;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.pribebex.library.widget.ToastBuilder;
import com.pribebex.misi20150909.Controller;
import com.pribebex.misi20150909.MXHttpClient;
import com.pribebex.misi20150909.MXHttpHandler;
import com.pribebex.misi20150909.R;
import com.pribebex.misi20150909.User;
import com.pribebex.misi20150909.widget.MXEditText;
import com.pribebex.misi20150909.widget.MXView;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.algorithm.MD5;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 *  修改个人信息页面
 */
public class UpdateUserController extends Controller implements View.OnClickListener {
	private static final String TAG = UpdateUserController.class.getSimpleName();
	private MXEditText newPasswordEdit, passwordEdit, confirmPasswordEdit;
	/**
	 * Views whose values are validated and sent as request parameters; the confirm-password field
	 * is not added here.
	 */
	private List inputViews = new ArrayList();
	@Override
	public String getName() {
		return "公共-修改个人信息";
	}

	@Override
	public void onClick(View v) {
		final MXView mxView = (MXView) v;
		if ("公共-修改个人信息-确定修改".equals(mxView.getMXId())) {
			// Any input failing its own validation stops the submit; the field itself is expected
			// to show why.
			for (Object inputView : inputViews) {
				if (inputView instanceof MXEditText) {
					if (!((MXEditText) inputView).validate()) {
						return;
					}
				}
			}
			// All three password fields present means a password change that needs the old
			// password, a new one and a matching confirmation.
			if (passwordEdit != null && newPasswordEdit != null && confirmPasswordEdit != null) {
				if (TextUtils.isEmpty(passwordEdit.getText())) {
					ToastBuilder.with(mxView.getContext()).message(R.string.please_input_password).show();
					return;
				}
				String newPassword = newPasswordEdit.getText();
				if (TextUtils.isEmpty(newPassword)) {
					ToastBuilder.with(mxView.getContext()).message(R.string.please_input_newpassword).show();
					return;
				}
				if (!newPassword.equals(confirmPasswordEdit.getText())) {
					ToastBuilder.with(mxView.getContext()).message(R.string.two_passwords_not_match).show();
					return;
				}
			} else if (passwordEdit != null || newPasswordEdit != null || confirmPasswordEdit != null) {
				Log.e(TAG, "公共-修改个人信息-password,公共-修改个人信息-newpassword,公共-修改个人信息-确认密码 缺一不可");
				return;
			}
			RequestParams params = new RequestParams();
			for (Object inputViewObj : inputViews) {
				MXView inputView = (MXView) inputViewObj;
				// Strips the screen name and its dash to get the parameter name, e.g.
				// "公共-修改个人信息-password" becomes "password".
				String id = inputView.getMXId().substring(getName().length() + 1);
				if ("password".equals(id) || "newpassword".equals(id)) {
					try {
						// Password values are sent as an MD5 digest of their UTF-8 bytes, not as
						// plain text.
						params.put(id, MD5.getMessageDigest(inputView.getData().toString().getBytes("UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					params.put(id, inputView.getData().toString());
				}
			}
			params.put("op", "editInfo");
			MXHttpClient httpClient = new MXHttpClient();
			httpClient.post("/index.php?g=API&m=Member", params, new MXHttpHandler(mxView.getContext()) {
				@Override
				public int onSuccess(String response) {
					// The parent handler turns the response into a result code; 0 means the edit
					// was accepted.
					int resultCode = super.onSuccess(response);
					if (resultCode == 0) {
						// 更新成功
						com.alibaba.fastjson.JSONObject result = JSON.parseObject(response);
						User.updateMemberInfo(result.getJSONObject("data"));
						ToastBuilder.with(mxView.getContext()).message(R.string.update_successful).show();
					} else if (resultCode != -150) {
						// 更新失败
						ToastBuilder.with(mxView.getContext()).message(R.string.update_failure).show();
					}
					return resultCode;
				}

				@Override
				public void onFailure(Throwable error) {
					// Network or request errors show the same failure message after the parent
					// handler's own handling.
					super.onFailure(error);
					ToastBuilder.with(mxView.getContext()).message(R.string.update_failure).show();
				}
			});
		}
	}

	/**
	 * 保持对界面上相关输入控件的引用。
	 */
	@Override
	public void onViewInitComplete(MXView view) {
		if ("公共-修改个人信息-password".equals(view.getMXId())) {
			passwordEdit = (MXEditText) view;
			inputViews.add(view);
		}
		if ("公共-修改个人信息-newpassword".equals(view.getMXId())) {
			newPasswordEdit = (MXEditText) view;
			inputViews.add(view);
		} else if ("公共-修改个人信息-确认密码".equals(view.getMXId())) {
			confirmPasswordEdit = (MXEditText) view;
		} else if ("公共-修改个人信息-确定修改".equals(view.getMXId())) {
			view.setOnClickListener(this);
		} else if (view.getMXId().startsWith(getName())) {
			inputViews.add(view);
		}
	}
}
