/*
 * Dismisses the activation dialog when its negative button is pressed, and does nothing else.
 */
package com.pribebex.misi20150909.misc.controller;

import android.content.DialogInterface;

class DuofuActiveController$1 implements DialogInterface.OnClickListener {

	final DuofuActiveController controller;

	DuofuActiveController$1(DuofuActiveController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
