/*
 * Image loading listener that builds a pressed-state selector for the owner view from an image
 * loaded by URL. A completed load is wrapped as a nine-patch or plain bitmap drawable and paired
 * with the fallback through ImageUtils.createSelector; a failed load leaves the owner with only
 * the fallback. Cancel and start events do nothing.
 */
package com.pribebex.misi20150909.widget;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import com.pribebex.misi20150909.utils.ImageUtils;
import com.pribebex.misi20150909.utils.MXUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class PressedUrlImageListener implements ImageLoadingListener {
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        Drawable pressed;
        if (MXUtils.isNinePatchImage(imageUri)) {
            // The nine-patch chunk from the bitmap keeps the stretch areas, and new Rect() sets
            // zero padding.
            pressed = new NinePatchDrawable(owner.getContext().getResources(), bitmap, bitmap.getNinePatchChunk(), new Rect(), null);
        } else {
            pressed = new BitmapDrawable(bitmap);
        }
        owner.setDrawable(ImageUtils.createSelector(owner.getContext(), fallback, pressed));
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        owner.setDrawable(fallback);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    final MXView owner;
    final Drawable fallback;

    PressedUrlImageListener(MXView owner, Drawable fallback) {
        this.owner = owner;
        this.fallback = fallback;
    }
}
