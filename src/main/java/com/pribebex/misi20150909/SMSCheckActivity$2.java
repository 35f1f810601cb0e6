package com.pribebex.misi20150909;

import android.content.Context;

import com.pribebex.library.widget.ToastBuilder;

class SMSCheckActivity$2 extends MXHttpHandler {

    @Override
    public void onFailure(Throwable throwable)
    {
        super.onFailure(throwable);
        ToastBuilder.with(activity).setText(R.string.please_check_network).show();
        activity.resetRequestCodeButton();
    }

    @Override
    public int onSuccess(String s)
    {
        int i = super.onSuccess(s);
        if(i < 0)
            activity.resetRequestCodeButton();
        return i;
    }

    final SMSCheckActivity activity;

    SMSCheckActivity$2(final SMSCheckActivity arg0, final Context context) {
        super(context);
        activity = arg0;
    }
}
