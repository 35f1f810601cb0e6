/*
 * Declares no methods; it is a separate name that can be used wherever an OnButtonClickListener is
 * expected.
 */
package com.pribebex.library.widget;

public interface OnButton3ClickListener extends OnButtonClickListener {
}
