/*
 * The pressed and disabled images are colour-filtered copies drawn onto a new ARGB_8888 bitmap of
 * the same size, and the source is left unchanged. createSelector maps the pressed and selected
 * states to one drawable and every other state to the other.
 */
package com.pribebex.misi20150909.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 背景图片的处理: 按下状态的图片, 灰色(不可用)图片, 按下/选中时切换的selector
 */
public class ImageUtils {

	/** 按下状态: 颜色变暗的副本 */
	public static Bitmap createDownBitmap(Bitmap bitmap) {
		ColorMatrix colorMatrix = new ColorMatrix();
		// Scales red, green and blue to 70% and keeps alpha; e.g. a channel value of 200 becomes
		// 140.
		colorMatrix.setScale(0.7f, 0.7f, 0.7f, 1f);
		return createFilteredBitmap(bitmap, colorMatrix);
	}

	/** 不可用状态: 灰色的副本 */
	public static Bitmap createGrayBitmap(Bitmap bitmap) {
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		return createFilteredBitmap(bitmap, colorMatrix);
	}

	/** 按下或选中时显示pressed, 其他时候显示normal */
	public static Drawable createSelector(Context context, Drawable normal, Drawable pressed) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		selector.addState(new int[] { android.R.attr.state_selected }, pressed);
		// The empty state set matches any state, so it must be added last; StateListDrawable uses
		// the first entry that matches.
		selector.addState(new int[] {}, normal);
		return selector;
	}

	private static Bitmap createFilteredBitmap(Bitmap bitmap, ColorMatrix colorMatrix) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// Copies the density so the result is scaled like the source when it is drawn.
		result.setDensity(bitmap.getDensity());
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return result;
	}
}
