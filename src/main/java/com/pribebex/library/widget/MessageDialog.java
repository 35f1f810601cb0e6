/*
 * Inflates alert_dialog into a plain Dialog, keeps references to the title, message and three
 * button views, and hides them all; each chained setter fills one view and shows it. Button clicks
 * go through one ButtonForwarder, which reads the package-private listener fields. The Dialog's
 * cancel and dismiss events are handed to CancelForwarder and DismissForwarder, both built with
 * this object.
 */
package com.pribebex.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pribebex.library.LayoutIds;
import com.pribebex.library.ViewIds;

/**
 * 链式调用的提示对话框（内部包装一个Dialog）
 * 按钮在设置了文字或监听器时才显示；点击按钮先执行监听器，再关闭对话框
 * */

public class MessageDialog {
	
	private Context context;
	private Dialog dialog;
	
	private TextView titleView;
	private TextView messageView;
	private TextView button;
	private TextView button2;
	private TextView button3;
	
	/**
	 * These are package-private so ButtonForwarder reads the current value at click time; a null
	 * listener still lets the click dismiss the dialog.
	 */
	OnButtonClickListener onButtonClickListener;
	OnButtonClickListener onButton2ClickListener;
	OnButtonClickListener onButton3ClickListener;
	OnCancelCallback onCancelCallback;
	OnDismissCallback onDismissCallback;
	
	public MessageDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context);
		// Must run before setContentView, because Android rejects window features that are
		// requested after content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		View view = LayoutInflater.from(context).inflate(
				LayoutIds.alert_dialog, null);
		
		titleView = (TextView) view.findViewById(ViewIds.title);
		messageView = (TextView) view.findViewById(ViewIds.message);
		button = (TextView) view.findViewById(ViewIds.button);
		button2 = (TextView) view.findViewById(ViewIds.button2);
		button3 = (TextView) view.findViewById(ViewIds.button3);
		
		titleView.setVisibility(View.GONE);
		messageView.setVisibility(View.GONE);
		ButtonForwarder forwarder = new ButtonForwarder(this);
		// One forwarder serves all three buttons and tells them apart by view id.
		for (TextView b : new TextView[] { button, button2, button3 }) {
			b.setVisibility(View.GONE);
			b.setOnClickListener(forwarder);
		}
		
		dialog.setContentView(view);
		dialog.setOnCancelListener(new CancelForwarder(this));
		dialog.setOnDismissListener(new DismissForwarder(this));
	}
	
	public MessageDialog setTitle(int resId) {
		return setTitle(context.getString(resId));
	}
	
	public MessageDialog setTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		return this;
	}
	
	public MessageDialog setMessage(int resId) {
		return setMessage(context.getString(resId));
	}
	
	public MessageDialog setMessage(String message) {
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
		return this;
	}
	
	public MessageDialog setButton(int resId) {
		return setButton(context.getString(resId));
	}
	
	public MessageDialog setButton(String text) {
		showButton(button, text);
		return this;
	}
	
	public MessageDialog setButton2(int resId) {
		return setButton2(context.getString(resId));
	}
	
	public MessageDialog setButton2(String text) {
		showButton(button2, text);
		return this;
	}
	
	public MessageDialog setButton3(int resId) {
		return setButton3(context.getString(resId));
	}
	
	public MessageDialog setButton3(String text) {
		showButton(button3, text);
		return this;
	}
	
	public MessageDialog setOnButtonClickListener(OnButtonClickListener listener) {
		onButtonClickListener = listener;
		// Null text keeps any label already set, so text and listener can be given in either
		// order: setButton("Retry") followed by a listener keeps "Retry".
		showButton(button, null);
		return this;
	}
	
	public MessageDialog setOnButton2ClickListener(OnButtonClickListener listener) {
		onButton2ClickListener = listener;
		showButton(button2, null);
		return this;
	}
	
	public MessageDialog setOnButton3ClickListener(OnButtonClickListener listener) {
		onButton3ClickListener = listener;
		showButton(button3, null);
		return this;
	}
	
	public MessageDialog setOnDismissListener(OnDismissCallback callback) {
		onDismissCallback = callback;
		return this;
	}
	
	/**
	 * With false, the back key and touches outside no longer cancel the dialog; dismiss and button
	 * clicks still close it.
	 */
	public MessageDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}
	
	/**
	 * Replaces the inflated layout, so the title, message and button setters afterwards change
	 * views that are no longer shown.
	 */
	public void setContentView(View view) {
		dialog.setContentView(view);
	}
	
	public Context getContext() {
		return context;
	}
	
	public boolean isShowing() {
		return dialog.isShowing();
	}
	
	public MessageDialog show() {
		dialog.show();
		return this;
	}
	
	public void dismiss() {
		// Also triggers the OnDismissListener registered in the constructor.
		dialog.dismiss();
	}
	
	// 只设置了监听器的按钮使用默认文字“确定”
	private void showButton(TextView b, String text) {
		if (text != null) {
			b.setText(text);
		} else if (TextUtils.isEmpty(b.getText())) {
			b.setText(android.R.string.ok);
		}
		b.setVisibility(View.VISIBLE);
	}
}
