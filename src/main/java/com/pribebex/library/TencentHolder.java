/*
 * Another entry point to TencentHelper's single Tencent instance, created on first use together
 * with its saved session.
 */
package com.pribebex.library;

import android.content.Context;

import com.tencent.tauth.Tencent;

/**
 * TencentHelper中同一个Tencent实例的另一个名字
 * */

public class TencentHolder {

	public static Tencent getTencent(Context context) {
		return TencentHelper.createTencent(context);
	}
}
