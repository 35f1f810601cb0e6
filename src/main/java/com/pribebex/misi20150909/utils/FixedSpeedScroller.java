/*
 * Scroller that gives every scroll one fixed duration, 1500 ms unless setDuration changes it.
 */
package com.pribebex.misi20150909.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {
    private int duration = 1500;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int lengthMs) {
        duration = lengthMs;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy,
                            int duration) {
        // The caller's duration is ignored, so scrolls of any distance, whichever overload starts
        // them, take the configured time.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
