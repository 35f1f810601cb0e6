/*
 * The same fade animation pair is used for both opening and closing.
 */
package com.pribebex.misi20150909;

import android.os.Bundle;

/**
 * 以淡入淡出方式打开的页面(page_type为fade), 只有窗口动画与MXActivity不同
 */
public class MXFadeActivity extends MXActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void finish() {
		super.finish();
		// Must follow super.finish directly to replace the default exit animation for this close.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
