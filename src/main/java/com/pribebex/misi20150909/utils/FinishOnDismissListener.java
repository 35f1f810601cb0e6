/*
 * When the dialog closes, finishes the activity given at construction; the context must be an
 * Activity or the cast throws.
 */
package com.pribebex.misi20150909.utils;

import android.app.Activity;
import android.content.Context;

import com.pribebex.library.widget.OnDismissListener;

final class FinishOnDismissListener implements OnDismissListener {
    final Context context;

    FinishOnDismissListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDismiss() {
        ((Activity) context).finish();
    }
}
