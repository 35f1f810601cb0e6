package com.pribebex.misi20150909.utils;

import android.content.Context;

import com.pribebex.misi20150909.MXHttpHandler;

final class MXUtilsClosure5 extends MXHttpHandler {
    MXUtilsClosure5(Context context) {
        super(context);
    }
}
