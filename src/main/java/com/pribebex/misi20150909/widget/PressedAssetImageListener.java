package com.pribebex.misi20150909.widget;

import android.content.res.Resources;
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

class PressedAssetImageListener implements ImageLoadingListener {
    @Override
    public void onLoadingCancelled(String s, View view) {
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        Object obj;
        boolean flag = MXUtils.isNinePatchImage(s);
        if (flag) {
            Resources resources = owner.getContext().getResources();
            Rect rect = new Rect();
            NinePatchDrawable ninepatchdrawable = new NinePatchDrawable(resources, bitmap, bitmap.getNinePatchChunk(), rect, null);
            obj = ninepatchdrawable;
        } else {
            BitmapDrawable bitmapdrawable = new BitmapDrawable(bitmap);
            obj = bitmapdrawable;
        }
        obj = ImageUtils.createSelector(owner.getContext(), fallback, ((Drawable) (obj)));
        owner.setDrawable(((Drawable) (obj)));
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failreason) {
        owner.setDrawable(fallback);
    }

    @Override
    public void onLoadingStarted(String s, View view) {
    }

    final MXView owner;
    final Drawable fallback;

    PressedAssetImageListener(MXView owner, Drawable fallback) {
        this.owner = owner;
        this.fallback = fallback;
    }
}
