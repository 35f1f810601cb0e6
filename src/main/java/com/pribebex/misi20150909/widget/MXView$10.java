package com.pribebex.misi20150909.widget;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class MXView$10 extends Handler {
    @Override
    public void dispatchMessage(Message message) {
        switch (message.what) {
            case 2:
                owner.navigateToPage(json);
                break;
        }
    }

    final MXView owner;
    final JSONObject json;

    MXView$10(MXView mxview, JSONObject jsonobject) {
        owner = mxview;
        json = jsonobject;
    }
}
