/*
 * Positive-button listener of the activation dialog: reads the typed code and, if it is not empty,
 * posts to the code endpoint with a handler that checks the reply against it.
 */
package com.pribebex.misi20150909.misc.controller;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.pribebex.library.widget.Toaster;
import com.pribebex.misi20150909.MXActivity;
import com.pribebex.misi20150909.MXHttpClient;

class DuofuActiveController$2 implements DialogInterface.OnClickListener {

	final DuofuActiveController controller;
	final MXActivity activity;
	
	DuofuActiveController$2(DuofuActiveController controller, MXActivity activity) {
		this.controller = controller;
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//点确定
		final String input2 = controller.input.getText().toString();
		if (TextUtils.isEmpty(input2))
			Toaster.with(activity).text("请输入权限码").show();
		else {
			MXHttpClient httpClient = new MXHttpClient();
			// The typed code is not sent in this request; the handler compares it with the value
			// the server returns.
			httpClient.post("index.php?g=API&m=GetDuofuCode", new DuofuActiveController$2$1(this, activity, input2));
		}
		
	}
	
}
