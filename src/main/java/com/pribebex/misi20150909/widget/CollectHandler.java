/*
 * HTTP response handler that calls the owner view's invalidateData on any success callback,
 * whatever status the superclass returns, and leaves failures to the superclass.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;

import com.pribebex.misi20150909.MXHttpHandler;

class CollectHandler extends MXHttpHandler {
    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
    }

    @Override
    public int onSuccess(String response) {
        owner.invalidateData();
        return super.onSuccess(response);
    }

    final MXView owner;

    CollectHandler(MXView owner, Context context) {
        super(context);
        this.owner = owner;
    }
}
