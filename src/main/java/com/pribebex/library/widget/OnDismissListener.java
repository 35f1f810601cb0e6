/*
 * Declares no methods; it is a separate name that can be used wherever an OnDismissCallback is
 * expected.
 */
package com.pribebex.library.widget;

public interface OnDismissListener extends OnDismissCallback {
}
