/*
 * Button listener that only dismisses the dialog whose button was clicked.
 */
package com.pribebex.misi20150909.utils;

import com.pribebex.library.widget.MessageDialog;
import com.pribebex.library.widget.OnButtonClickListener;

final class DismissOnClickListener implements OnButtonClickListener {
    @Override
    public void onClick(MessageDialog dialog) {
        dialog.dismiss();
    }
}
