/*
 * HTTP response handler that shows a sign-up success toast when the superclass's success handling
 * returns a non-negative status, and leaves failures to the superclass.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;

import com.pribebex.library.widget.ToastBuilder;
import com.pribebex.misi20150909.MXHttpHandler;
import com.pribebex.misi20150909.R;

class SignUpHandler extends MXHttpHandler {
    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
    }

    @Override
    public int onSuccess(String response) {
        int status = super.onSuccess(response);
        // A negative status from the superclass marks the response as failed, so no toast is
        // shown, but the status is still returned.
        if (status >= 0) {
            ToastBuilder.with(getContext()).text(R.string.signed_up_successful).show();
        }
        return status;
    }

    final MXView owner;

    SignUpHandler(MXView owner, Context context) {
        super(context);
        this.owner = owner;
    }
}
