/*
 * Passes a dialog's dismiss event to the owning MessageDialog's onDismissCallback, which it reads
 * at dismiss time, and skips the call when it is null.
 */
package com.pribebex.library.widget;

import android.content.DialogInterface;

class DismissForwarder implements DialogInterface.OnDismissListener {
	final MessageDialog owner;
	DismissForwarder(MessageDialog owner) {
		this.owner = owner;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (owner.onDismissCallback != null) {
			owner.onDismissCallback.onDismiss();
		}
	}
}
