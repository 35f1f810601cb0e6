package com.pribebex.misi20150909;

import android.os.Message;

class SMSCheckActivity$3 implements Runnable {

    // counts down once per second; stops early, resetting the button, if it was re-enabled
    @Override
    public void run()
    {
        int i = 60;

        while( i > 0 ){
            if(activity.requestCodeButton.isEnabled())
                break;
            try
            {
                Message message = new Message();
                message.what = 0;
                message.arg1 = i;
                activity.handler2.sendMessage(message);
                Thread.sleep(1000L);
                i--;
            }
            catch(InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
        }
        Message message1 = new Message();
        message1.what = 1;
        activity.handler2.sendMessage(message1);
    }

    final SMSCheckActivity activity;


    SMSCheckActivity$3(final SMSCheckActivity arg0) {
        activity = arg0;
    }
}
