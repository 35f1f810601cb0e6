/*
 * Converts dp to pixels by delegating to MXUtils.dp2px; SwitchView uses it for its default size.
 */
package com.pribebex.library;

import android.content.Context;

import com.pribebex.misi20150909.utils.MXUtils;

public final class DisplayUtil {

	public static int dpToPx(Context context, float dpValue) {
		return MXUtils.dp2px(context, dpValue);
	}
}
