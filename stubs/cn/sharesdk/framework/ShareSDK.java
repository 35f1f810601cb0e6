// Stand-in for the ShareSDK framework (not available): initialisation is a no-op (see cn.sharesdk.onekeyshare.OnekeyShare).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/**
	 * Does nothing in this stub, while ShareSDK's initSDK sets up the framework.
	 */
	public static void initSDK(Context context) {
	}
}
