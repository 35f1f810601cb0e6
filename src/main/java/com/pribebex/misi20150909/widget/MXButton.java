/*
 * Makes a text view that, when nullhide is set, hides itself after each layout pass if both its
 * text and background image are empty, and shows itself otherwise.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.text.TextUtils;

public class MXButton extends MXTextView {

	public MXButton(Context context, MXView parentView) {
		super(context, parentView);
	}

	@Override
	public void invalidateLayout() {
		super.invalidateLayout();
		// 设置了 nullhide 属性时，文字与背景图都为空则隐藏
		if (getAttr().isNullhide()) {
			String text = getString("text");
			if (TextUtils.isEmpty(text) && TextUtils.isEmpty(getAttr().getBackground_image())) {
				setVisibility(GONE);
			} else {
				setVisibility(VISIBLE);
			}
		}
	}
}
