/*
 * Argument-free callback that DismissForwarder invokes when a MessageDialog is dismissed.
 */
package com.pribebex.library.widget;

public interface OnDismissCallback {
	public void onDismiss();
}
