/*
 * Routes clicks from a MessageDialog's buttons to the listener that matches the clicked view's id,
 * then dismisses that dialog.
 */
package com.pribebex.library.widget;

import android.view.View;

import com.pribebex.library.ViewIds;

class ButtonForwarder implements View.OnClickListener {
	final MessageDialog owner;
	ButtonForwarder(MessageDialog owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View view) {
		OnButtonClickListener listener;
		if (view.getId() == ViewIds.button2) {
			listener = owner.onButton2ClickListener;
		} else if (view.getId() == ViewIds.button3) {
			listener = owner.onButton3ClickListener;
		} else {
			// Any other id, ViewIds.button included, uses the first button's listener.
			listener = owner.onButtonClickListener;
		}
		if (listener != null) {
			listener.onClick(owner);
		}
		// 点击按钮后关闭对话框（监听器中已关闭时无影响）
		owner.dismiss();
	}
}
