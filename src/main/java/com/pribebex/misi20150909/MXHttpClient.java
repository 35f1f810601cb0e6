/*
 * Sends the app's HTTP requests through the async client library, adding a session cookie and
 * common parameters to each one. Each public method first normalizes the URL through
 * MXUtils.getHttpUrl. It then copies the URL and the caller's parameters into the MXHttpHandler
 * and only after that calls addCommonParams before handing off to the library. Because setParams
 * copies entries at the moment it is called, the handler's copy lacks the timestamp, version,
 * session and token entries added later.
 */
package com.pribebex.misi20150909;

import android.util.Log;

import com.pribebex.misi20150909.utils.MXUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class MXHttpClient extends AsyncHttpClient {
	private static final String logTag = MXHttpClient.class.getSimpleName();

	/**
	 * Sets the cookie header on this client instance, so it also stays on later requests sent
	 * through it. Only URLs with the app-server prefix receive "t", in Unix seconds (1700000000123
	 * ms becomes 1700000000), plus version, platform and, when logged in, session and username.
	 * The token is computed from all of these and must be put last. The same params object is
	 * mutated and returned.
	 */
	private RequestParams addCommonParams(String url, RequestParams params) {
		this.addHeader("cookie", "PHPSESSID=" + User.getSession() + ";");
		Log.d(logTag, "PHPSESSID=***");
		url = url.trim();
		if (url.startsWith("http://app-server.example/")) {
			params.put("t", String.valueOf(System.currentTimeMillis() / 1000));
			params.put("version", Global.version);
			params.put("platform", "android");
			if (User.hasLogged()) {
				params.put("session", User.getSession());
				params.put("username", User.getString("username"));
			}
			String token = MXUtils.getToken(params);
			params.put("token", token);
		}
		Log.d(logTag, "url=" + url);
		Log.d(logTag, "params=" + params.toString());
		return params;
	}

	public void get(String url, RequestParams params,
			MXHttpHandler responseHandler) {
		url = MXUtils.getHttpUrl(url);
		responseHandler.setUrl(url);
		responseHandler.setParams(params);
		super.get(url, addCommonParams(url, params), responseHandler);
	}

	public void post(String url, MXHttpHandler responseHandler) {
		url = MXUtils.getHttpUrl(url);
		responseHandler.setUrl(url);
		RequestParams params = new RequestParams();
		responseHandler.setParams(params);
		super.post(url, addCommonParams(url, params), responseHandler);
	}

	public void post(String url, RequestParams params,
			MXHttpHandler responseHandler) {
		url = MXUtils.getHttpUrl(url);
		responseHandler.setUrl(url);
		responseHandler.setParams(params);
		super.post(url, addCommonParams(url, params), responseHandler);
	}

	/**
	 * Every element must be a RequestParams or the cast throws. Each element becomes a separate
	 * POST, and all of them report to the same handler. Because setParams merges into the
	 * handler's params without clearing them, the handler ends up holding the union of every
	 * element's entries, with later values overwriting earlier ones for the same key.
	 */
	public void post(String url, List pm_params_list,
			MXHttpHandler responseHandler) {
		url = MXUtils.getHttpUrl(url);
		for (Object pm_params : pm_params_list) {
			responseHandler.setUrl(url);
			responseHandler.setParams((RequestParams) pm_params);
			super.post(url, addCommonParams(url, (RequestParams) pm_params),
					responseHandler);
		}
	}
}
