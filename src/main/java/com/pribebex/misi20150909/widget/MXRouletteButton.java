/*
 * Text button that spins itself when startRoulette is called.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

public class MXRouletteButton extends MXTextView {

	private Animation animation;
	private AnimationSet animationSet;
	
	public MXRouletteButton(Context context, MXView parent) {
		super(context, parent);
	}

    /**
     * 初始化动画
     */
	public void initAnimation() {
        // Rotates from 0 to -4600 degrees about its centre, about 12.8 counterclockwise turns,
        // over 2500 ms.
        animation = new RotateAnimation(0f, -4600f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(0);
        animation.setDuration(2500);

		animationSet = new AnimationSet(true);
		animationSet.setFillEnabled(true);
		// Fill after keeps the button at its final angle; each call rebuilds the animation and
		// starts again from 0.
		animationSet.setFillAfter(true);
		animationSet.addAnimation(animation);
		startAnimation(animationSet);
	}
	
	public void startRoulette() {
        initAnimation();
	}
}
