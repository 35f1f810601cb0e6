/*
 * Bridges MXHttpHandler's byte callbacks to string ones: bodies are decoded as UTF-8, and a null
 * body stays null. On success, the inherited onSuccess(String) runs before the subclass's string
 * callback; failures go straight to the string onFailure.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;

import com.pribebex.misi20150909.MXHttpHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 以文本回调的MXHttpHandler: 响应按UTF-8解码, 先经过MXHttpHandler.onSuccess(String)的返回码处理, 再交给文本回调
 */
public abstract class TextHttpResponseHandler extends MXHttpHandler {

	public TextHttpResponseHandler(Context context) {
		super(context);
	}

	public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

	public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String responseString = getResponseString(responseBody);
		onSuccess(responseString);
		onSuccess(statusCode, headers, responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		onFailure(statusCode, headers, getResponseString(responseBody), error);
	}

	private static String getResponseString(byte[] responseBody) {
		if (responseBody == null) {
			return null;
		}
		try {
			return new String(responseBody, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Every Java platform must support UTF-8, so this branch is not expected to run; if it
			// did, it would yield null, as for an absent body.
			return null;
		}
	}
}
