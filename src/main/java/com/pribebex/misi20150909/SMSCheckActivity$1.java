package com.pribebex.misi20150909;

import android.os.Handler;
import android.os.Message;

class SMSCheckActivity$1 extends Handler {

    @Override
    public void dispatchMessage(Message message)
    {
        if(message.what == 0)
        {
            activity.inCooldown = true;
            activity.requestCodeButton.setText(activity.getString(R.string.request_verification_code_cooldown_text, new Object[] {
                    Integer.valueOf(message.arg1)
            }));
        } else
        if(message.what == 1)
        {
            activity.resetRequestCodeButton();
            return;
        }
    }

    final SMSCheckActivity activity;


    SMSCheckActivity$1(final SMSCheckActivity arg0) {
        super();
        activity = arg0;
    }

}
