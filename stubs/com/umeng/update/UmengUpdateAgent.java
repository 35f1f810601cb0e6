// Stand-in for the Umeng update SDK (not available): the update check is a no-op.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	/**
	 * No update check runs, unlike Umeng.
	 */
	public static void update(Context context) {
	}
}
