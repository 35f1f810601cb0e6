/*
 * Process-wide singleton that wraps one centered Toast whose view is a padded TextView with white
 * text on translucent black. The static factories make, with, create and from all return
 * getInstance. Every text setter writes the shared TextView and returns that instance, so calls
 * chain into show().
 */
package com.pribebex.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.pribebex.library.DisplayUtil;

public class ToastBuilder {
	/**
	 * Built on the first call from that call's application context; any context passed later is
	 * ignored.
	 */
	private static ToastBuilder instance = null;
	private Toast toast;
	private TextView textView;
	
	private ToastBuilder(Context context) {
		toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		textView = new TextView(context);
		textView.setPadding(DisplayUtil.dpToPx(context, 20.0F), DisplayUtil.dpToPx(context, 10.0F),
				DisplayUtil.dpToPx(context, 20.0F), DisplayUtil.dpToPx(context, 10.0F));
		textView.setTextSize(15);
		// Alpha 180 out of 255 makes the black backing about 70% opaque.
		textView.setBackgroundColor(Color.argb(180, 0, 0, 0));
		textView.setTextColor(Color.WHITE);
		toast.setView(textView);
	}
	
	public static ToastBuilder getInstance(Context context) {
		if (instance == null) {
			instance = new ToastBuilder(context.getApplicationContext());
		}
		return instance;
	}
	
	public static ToastBuilder make(Context context) {
		return getInstance(context);
	}
	
	public static ToastBuilder with(Context context) {
		return getInstance(context);
	}
	
	public static ToastBuilder create(Context context) {
		return getInstance(context);
	}
	
	public static ToastBuilder from(Context context) {
		return getInstance(context);
	}
	
	public ToastBuilder setText(int resId) {
		textView.setText(resId);
		// Returns the static instance rather than this; the two are the same object once
		// getInstance has run.
		return instance;
	}
	
	public ToastBuilder setText(String text) {
		textView.setText(text);
		return instance;
	}
	
	public ToastBuilder setMessage(String text) {
		return setText(text);
	}
	
	public ToastBuilder setMessageRes(int resId) {
		return setText(resId);
	}
	
	public ToastBuilder text(int resId) {
		return setText(resId);
	}
	
	public ToastBuilder text(String text) {
		return setText(text);
	}
	
	public ToastBuilder message(int resId) {
		return setText(resId);
	}
	
	public void show() {
		toast.show();
	}
}
