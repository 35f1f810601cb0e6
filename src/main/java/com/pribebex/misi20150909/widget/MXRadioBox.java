/*
 * Checkbox that can be selected but never deselected by a click; clicking it while checked only
 * fires its click action.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.view.View;

//与checkbox不同，只能选中，不能取消
public class MXRadioBox extends MXCheckBox {
	public MXRadioBox(Context context, MXView parent) {
		super(context, parent);
	}

	//重载，响应点击
	@Override
	public void onClick(View v) {
		if (isChecked()) {
			//不取消, 但是要响应点击事件
			performMXClick();
		}else{
			//选中
			super.onClick(v);
		}
	}	
}
