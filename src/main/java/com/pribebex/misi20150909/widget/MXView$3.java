package com.pribebex.misi20150909.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class MXView$3 implements ImageLoadingListener {
    @Override
    public void onLoadingCancelled(String s, View view) {
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        Drawable drawable = owner.handleLoadedImage(s, bitmap);
        owner.setDrawable(drawable);
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failreason) {
        owner.setDrawable(null);
    }

    @Override
    public void onLoadingStarted(String s, View view) {
    }

    final MXView owner;

    MXView$3(MXView mxview) {
        owner = mxview;
    }
}
