package com.pribebex.misi20150909.widget;

import android.os.Handler;
import android.os.Message;

class ActionsHandler extends Handler {
    @Override
    public void dispatchMessage(Message message) {
        if (message.obj != null) {
            String s = String.valueOf(message.obj);
            owner.runActions(s);
        }
    }

    final MXView owner;

    ActionsHandler(MXView owner) {
        this.owner = owner;
    }
}
