/*
 * Argument-free callback that CancelForwarder invokes when a MessageDialog is cancelled.
 */
package com.pribebex.library.widget;

public interface OnCancelCallback {
	public void onCancel();
}
