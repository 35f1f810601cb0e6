/*
 * Translucent, title-less loading indicator with a message line. It is sized to a 100 dp square
 * when shown, dismisses itself 10 seconds after the latest show, and cancels when touched outside.
 */
package com.pribebex.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pribebex.library.DisplayUtil;
import com.pribebex.library.LayoutIds;
import com.pribebex.library.ViewIds;

public class LoadingDialog extends Dialog {
	
	private TextView messageView;
	/**
	 * Bound to the constructing thread's looper. Each show clears the handler's pending
	 * DismissTask before posting a new one, so the timeout restarts.
	 */
	private Handler handler = new Handler();
	
	public LoadingDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		View view = LayoutInflater.from(context).inflate(
				LayoutIds.loading_dialog, null);
		
		messageView = (TextView) view.findViewById(ViewIds.loading_text);
		
		setContentView(view);
		setCanceledOnTouchOutside(true);
	}
	public LoadingDialog setMessage(int id) {
		return setMessage(getContext().getString(id));
	}

	public LoadingDialog setMessage(String message) {
		if (messageView != null) {
			messageView.setText(message);
		}
		return this;
	}
	@Override
	public void show() {
		super.show();
		// Applies the 100 dp square after super.show; on a density-3 screen that is 300 px.
		getWindow().setLayout(
				DisplayUtil.dpToPx(getContext(), 100.0F),
				DisplayUtil.dpToPx(getContext(), 100.0F));
		
		// dismiss automatically after 10 seconds
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new DismissTask(this), 10 * 1000);
	}

}
