/*
 * State lives only in the private checked field; only performClick changes it, and onDraw shows
 * it.
 */
package com.pribebex.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pribebex.library.DisplayUtil;

/**
 * 开关按钮：点击切换开/关，并画出当前状态
 * */

public class SwitchView extends View {
	private boolean checked = false;
	private Paint paint;
	private RectF track;
	
	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		track = new RectF();
		setClickable(true);
	}
	
	@Override
	public boolean performClick() {
		// Flipped before super.performClick, so an OnClickListener already sees the new state.
		checked = !checked;
		invalidate();
		return super.performClick();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize takes an exact spec as it is, caps the 50 by 30 dp default by an AT_MOST
		// limit, and otherwise uses the default.
		setMeasuredDimension(
				resolveSize(DisplayUtil.dpToPx(getContext(), 50.0F), widthMeasureSpec),
				resolveSize(DisplayUtil.dpToPx(getContext(), 30.0F), heightMeasureSpec));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		float radius = height / 2f;
		
		// 轨道：开为绿色，关为灰色
		track.set(0, 0, width, height);
		paint.setColor(checked ? Color.rgb(76, 217, 100) : Color.rgb(204, 204, 204));
		canvas.drawRoundRect(track, radius, radius, paint);
		
		// 滑块：开在右边，关在左边
		paint.setColor(Color.WHITE);
		// The knob radius is 85% of half the height; e.g. a height of 60 gives a track radius of
		// 30 and a knob radius of 25.5, centred 30 in from the active end.
		canvas.drawCircle(checked ? width - radius : radius, radius, radius * 0.85f, paint);
	}
}
