/*
 * Sets the translucent window animation style before MXActivity's onCreate runs; the style covers
 * both entering and leaving.
 */
package com.pribebex.misi20150909;

import android.os.Bundle;

/**
 * 以弹出方式打开的页面(page_type为popup): 从下方滑入, 关闭时滑出; 只有窗口动画与MXActivity不同
 */
public class MXPopActivity extends MXActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setWindowAnimations(android.R.style.Animation_Translucent);
		super.onCreate(savedInstanceState);
	}
}
