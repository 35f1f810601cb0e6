package com.pribebex.misi20150909.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class MXView$4 implements ImageLoadingListener {

    @Override
    public void onLoadingCancelled(String s, View view) {
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        owner.loadImageDrawable(s, cacheKey, bitmap);
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failreason) {
        owner.setDrawable(null);
    }

    @Override
    public void onLoadingStarted(String s, View view) {
    }

    final MXView owner;
    final String cacheKey;

    MXView$4(MXView mxview, String s) {
        owner = mxview;
        cacheKey = s;
    }
}
