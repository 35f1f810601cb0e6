/*
 * Runnable that dismisses its LoadingDialog; LoadingDialog.show posts it with a delay.
 */
package com.pribebex.library.widget;

class DismissTask implements Runnable {
	final LoadingDialog dialog;
	DismissTask(LoadingDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void run() {
		dialog.dismiss();
	}
}
