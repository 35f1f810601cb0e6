/*
 * Entry point that hands back ToastBuilder's getInstance result for the given context.
 */
package com.pribebex.library.widget;

import android.content.Context;

/**
 * ToastBuilder的另一个名字
 * */

public final class Toaster {

	public static ToastBuilder with(Context context) {
		return ToastBuilder.getInstance(context);
	}
}
