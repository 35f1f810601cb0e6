package com.pribebex.misi20150909.utils;

import android.app.Activity;
import android.content.Context;

import com.pribebex.library.widget.OnDismissListener;

final class MXUtilsClosure6 implements OnDismissListener {
    final Context context;

    MXUtilsClosure6(Context context) {
        this.context = context;
    }

    @Override
    public void onDismiss() {
        ((Activity) context).finish();
    }
}
