package com.pribebex.misi20150909.widget;

import com.alibaba.fastjson.JSONObject;
import com.pribebex.misi20150909.utils.MXUtils;

class MXView$11 implements Runnable {
    @Override
    public void run() {
        MXUtils.parseAnim(owner, json);
    }

    final MXView owner;
    final JSONObject json;

    MXView$11(MXView mxview, JSONObject jsonobject) {
        owner = mxview;
        json = jsonobject;
    }
}
