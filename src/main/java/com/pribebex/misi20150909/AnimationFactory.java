/*
 * Builds 300 ms page-switch animations, each wrapped in a single-child AnimationSet: slides
 * measured in the view's own width or height, and alpha fades. Every public method only picks the
 * start and end points and hands them to one of the two private builders, which create the set and
 * give it the shared duration.
 */
package com.pribebex.misi20150909;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 框架内页面切换动画(MXTabActivity.TabEntity使用)
 * <ul>
 * <li>right_to_left: 压入 LeftIn/LeftOut, 弹出 RightIn/RightOut</li>
 * <li>bottom_to_top: 压入 TopIn/FadeOut, 弹出 BottomOut/FadeIn</li>
 * </ul>
 */
public class AnimationFactory {
	/**
	 * Milliseconds, as setDuration expects. Both builders set it on the set, which applies it to
	 * its child, so changing it retimes every animation here.
	 */
	private static final long DURATION = 300;

	/** 从右边进入, 向左移动 */
	public static AnimationSet createActivityLeftInAnimation() {
		// Starts one full view width to the right of its laid-out place and ends on it.
		return createTranslateAnimation(1f, 0f, 0f, 0f);
	}

	/** 向左移出 */
	public static AnimationSet createActivityLeftOutAnimation() {
		return createTranslateAnimation(0f, -1f, 0f, 0f);
	}

	/** 从左边进入, 向右移动 */
	public static AnimationSet createActivityRightInAnimation() {
		return createTranslateAnimation(-1f, 0f, 0f, 0f);
	}

	/** 向右移出 */
	public static AnimationSet createActivityRightOutAnimation() {
		return createTranslateAnimation(0f, 1f, 0f, 0f);
	}

	/** 从底部进入, 向上移动 */
	public static AnimationSet createActivityTopInAnimation() {
		return createTranslateAnimation(0f, 0f, 1f, 0f);
	}

	/** 向下移出 */
	public static AnimationSet createActivityBottomOutAnimation() {
		return createTranslateAnimation(0f, 0f, 0f, 1f);
	}

	public static AnimationSet createActivityFadeInAnimation() {
		return createAlphaAnimation(0f, 1f);
	}

	public static AnimationSet createActivityFadeOutAnimation() {
		return createAlphaAnimation(1f, 0f);
	}

	/**
	 * RELATIVE_TO_SELF makes each value a fraction of the view's own size, so 0f to -1f on X moves
	 * a view exactly one width to the left, off its place. Each caller moves along only one axis
	 * and passes 0f for both ends of the other.
	 */
	private static AnimationSet createTranslateAnimation(float fromX, float toX, float fromY, float toY) {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animationSet.addAnimation(translate);
		animationSet.setDuration(DURATION);
		return animationSet;
	}

	private static AnimationSet createAlphaAnimation(float from, float to) {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(new AlphaAnimation(from, to));
		animationSet.setDuration(DURATION);
		return animationSet;
	}
}
