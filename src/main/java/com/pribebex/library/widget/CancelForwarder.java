/*
 * Passes a dialog's cancel event to the owning MessageDialog's onCancelCallback, which it reads
 * when the event fires, and does nothing if that callback is null.
 */
package com.pribebex.library.widget;

import android.content.DialogInterface;

class CancelForwarder implements DialogInterface.OnCancelListener {
	final MessageDialog owner;
	CancelForwarder(MessageDialog owner) {
		this.owner = owner;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		if (owner.onCancelCallback != null) {
			owner.onCancelCallback.onCancel();
		}
	}
}
