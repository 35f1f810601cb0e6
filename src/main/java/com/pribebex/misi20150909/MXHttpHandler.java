/*
 * Receives responses for requests made through MXHttpClient. Raw bodies are decoded as UTF-8 and
 * parsed as JSON, and the integer "return" field decides what happens. Negative codes turn into
 * user feedback: login dialogs, toasts or an error dialog. Codes with no specific handling are
 * written to a log along with the URL and parameters that MXHttpClient recorded on the handler.
 * onSuccess(String) returns the code so that subclasses can call super and continue only on
 * non-negative results. Failures are routed to onFailure(Throwable), which subclasses override.
 */
package com.pribebex.misi20150909;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.widget.MessageDialog;
import com.pribebex.library.widget.OnButtonClickListener;
import com.pribebex.library.widget.ToastBuilder;
import com.pribebex.misi20150909.utils.MXUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.RequestParamsCompat;

import java.io.UnsupportedEncodingException;
import java.util.Set;

import org.apache.http.Header;

public class MXHttpHandler extends AsyncHttpResponseHandler {
	private static final String logTag = MXHttpHandler.class.getSimpleName();

	private String url;
	/**
	 * Starts empty so that setParams and getAbsoluteUrl work before anything is recorded. It
	 * accumulates entries across setParams calls and is never cleared.
	 */
	private RequestParams params = new RequestParams();

	Context context;

	public MXHttpHandler(Context context) {
		this.context = context;
	}

	/**
	 * If setUrl was never called, Java string concatenation produces "null?" followed by the
	 * parameter text.
	 */
	public String getAbsoluteUrl() {
		return url + "?" + params.toString();
	}

	public Context getContext() {
		return context;
	}

	public RequestParams getParams() {
		return params;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		onFailure(error);
	}

	/**
	 * Does nothing by default, so failures are silent unless a subclass overrides this.
	 */
	public void onFailure(Throwable error) {

	}

	/**
	 * A parse failure leaves json null and turns ret into -1, which falls through to the
	 * log-writing branch. If the object has no "return" key, fastjson's getIntValue yields 0, and
	 * the response is treated as success with no feedback.
	 */
	public int onSuccess(String content) {
		Log.d(logTag, content);
		int ret = 0;
		JSONObject json = null;
		try {
			json = JSON.parseObject(content);
		} catch (JSONException e) {
		}
		ret = json == null ? -1 : json.getIntValue("return");
		if (ret < 0) {
			Log.e(logTag, content);
			// Both -189 and -110 show a dialog and differ only in their message. When the user is
			// logged in, pressing the button logs out first and then opens LoginActivity. When not
			// logged in, it only opens LoginActivity.
			if (-189 == ret) {
				if (User.hasLogged()) {
					new MessageDialog(context)
							.setTitle(R.string.alert_title)
							.setMessage(R.string.logoff_notification)
							.setButton(R.string.ok)
							.setOnButtonClickListener(
									new OnButtonClickListener() {

										@Override
										public void onClick(MessageDialog dialog) {
											dialog.dismiss();
											User.logout();
											Intent intent = new Intent(
													context,
													LoginActivity.class);
											context.startActivity(intent);
										}
									}).show();
				} else {
					new MessageDialog(context)
							.setTitle(R.string.alert_title)
							.setMessage(R.string.please_login_first)
							.setButton(R.string.ok)
							.setOnButtonClickListener(
									new OnButtonClickListener() {

										@Override
										public void onClick(MessageDialog dialog) {
											dialog.dismiss();
											Intent intent = new Intent(
													context,
													LoginActivity.class);
											context.startActivity(intent);
										}
									}).show();
				}
			} else if (-110 == ret) {
				if (User.hasLogged()) {
					new MessageDialog(context)
							.setTitle(R.string.alert_title)
							.setMessage(R.string.please_relogin)
							.setButton(R.string.ok)
							.setOnButtonClickListener(
									new OnButtonClickListener() {

										@Override
										public void onClick(MessageDialog dialog) {
											dialog.dismiss();
											User.logout();
											Intent intent = new Intent(
													context,
													LoginActivity.class);
											context.startActivity(intent);
										}
									}).show();
				} else {
					new MessageDialog(context)
							.setTitle(R.string.alert_title)
							.setMessage(R.string.please_login_first)
							.setButton(R.string.ok)
							.setOnButtonClickListener(
									new OnButtonClickListener() {

										@Override
										public void onClick(MessageDialog dialog) {
											dialog.dismiss();
											Intent intent = new Intent(
													context,
													LoginActivity.class);
											context.startActivity(intent);
										}
									}).show();
				}
			} else if (-140 == ret) {// 已经注册
				ToastBuilder.create(context)
						.setMessage(context.getString(R.string.user_exist))
						.show();
			} else if (-150 == ret) {// 密码错误
				ToastBuilder.create(context)
						.setMessage(
								context.getString(R.string.password_incorrect))
						.show();
			} else if (-160 == ret) {// 用户不存在
				ToastBuilder.create(context)
						.setMessage(context.getString(R.string.user_not_exist))
						.show();
			} else if (-170 == ret) {// 验证码错误
				ToastBuilder
						.create(context)
						.setMessage(
								context.getString(R.string.verification_code_incorrect))
						.show();
			} else if (-172 == ret) {// 手机号已存在
				ToastBuilder.create(context)
						.setMessage(context.getString(R.string.telephone_exist))
						.show();
			} else if (-176 == ret) {// 已无优惠券
				ToastBuilder.create(context)
						.setMessage(context.getString(R.string.no_coupon))
						.show();
			} else if (-179 == ret) {// 今天抽奖次数达到上限
				ToastBuilder
						.create(context)
						.setMessage(
								context.getString(R.string.reach_lottery_limit_today))
						.show();
			} else if (-182 == ret) {// 显示服务器返回的详情
				// json is non-null here because a -182 code can only come from a parsed object.
				// The toast shows the server's "detail" text directly instead of a string
				// resource.
				String detail = json.getString("detail");
				ToastBuilder.create(context).setMessage(detail).show();
			} else if (-186 == ret) {// 已经报名
				ToastBuilder.create(context)
						.setMessage(context.getString(R.string.you_have_signed_up))
						.show();
			} else if (-187 == ret) {// 活动已经过期
				ToastBuilder
						.create(context)
						.setMessage(
								context.getString(R.string.activity_has_expired))
						.show();
			} else if (-192 == ret) {// 活动已经过期
				// -192 shows the same expired-activity message as -187.
				ToastBuilder
						.create(context)
						.setMessage(
								context.getString(R.string.activity_has_expired))
						.show();
			} else if (-5 == ret) {// 应用已停止服务
				MXUtils.showErrorDialog(context, R.string.app_out_of_service);
			} else if (-7 == ret) {// 不写日志
			} else {
				// Covers every other negative code, including -1 for an unparseable body. Only -7
				// skips this logging branch.
				StringBuffer sb = new StringBuffer();
				sb.append("API : \n").append(url + "\n")
						.append(params.toString() + "\n").append(content);
				MXUtils.writeLog(context, sb.toString());
			}
		}
		return ret;
	}

	/**
	 * The int result is discarded here, but a subclass's override of onSuccess(String) is still
	 * the one dispatched. UTF-8 is always supported, so the catch is effectively unreachable.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			onSuccess(new String(responseBody, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Merges into the existing params rather than replacing them, so a key set earlier is
	 * overwritten and keys from previous calls remain.
	 */
	public void setParams(RequestParams requestParams) {
		for (String key : (Set<String>) RequestParamsCompat.keySet(requestParams)) {
			params.put(key, RequestParamsCompat.get(requestParams, key));
		}
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
