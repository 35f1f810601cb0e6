/*
 * Callback for a MessageDialog button that receives the dialog that was clicked.
 */
package com.pribebex.library.widget;

public interface OnButtonClickListener {
	public void onClick(MessageDialog dialog);
}
