/*
 * Runnable that hands its stored owner view and JSON object to MXUtils.parseAnim when run, so the
 * animation parsing can be posted and done later.
 */
package com.pribebex.misi20150909.widget;

import com.alibaba.fastjson.JSONObject;
import com.pribebex.misi20150909.utils.MXUtils;

class AnimRunnable implements Runnable {
    @Override
    public void run() {
        MXUtils.parseAnim(owner, json);
    }

    final MXView owner;
    final JSONObject json;

    AnimRunnable(MXView owner, JSONObject json) {
        this.owner = owner;
        this.json = json;
    }
}
