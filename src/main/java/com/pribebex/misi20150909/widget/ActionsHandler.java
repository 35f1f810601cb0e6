/*
 * Handler that passes a message's object, turned into a string, to the owner view's runActions;
 * messages whose obj is null are dropped.
 */
package com.pribebex.misi20150909.widget;

import android.os.Handler;
import android.os.Message;

class ActionsHandler extends Handler {
    @Override
    public void dispatchMessage(Message message) {
        if (message.obj != null) {
            owner.runActions(String.valueOf(message.obj));
        }
    }

    final MXView owner;

    ActionsHandler(MXView owner) {
        this.owner = owner;
    }
}
