/*
 * Every method returns a fixed string: keys and ids for QQ and Weibo, a redirect address, and
 * "error" for the real screen resolution.
 */
package com.pribebex.library;

/**
 * 原生库（缺失）的Java实现
 * */

public class JNI {
	private static final String SECRET_KEY = "misi20150909.pribebex";

	public static String getSecretKey() {
		return SECRET_KEY;
	}

	/** 原生代码读不到屏幕时的回答：调用者随后使用显示尺寸 */
	public static String getRealScreenResolution() {
		return "error";
	}

	public static String getTencentWeiboAppKey() {
		return "801000000";
	}

	public static String getTencentWeiboAppSecretKey() {
		return "misi20150909tencentweibosecret";
	}

	/**
	 * TencentHelper passes this id to Tencent.createInstance.
	 */
	public static String getQQAppId() {
		return "1104000000";
	}

	public static String getSinaWeiboAppKey() {
		return "2000000000";
	}

	public static String getSinaWeiboRedirectUri() {
		return "http://app.vendor.example/weibo/callback";
	}
}
