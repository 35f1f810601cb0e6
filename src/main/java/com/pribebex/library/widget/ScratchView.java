/*
 * Scratch-card text view that draws an offscreen mask bitmap, filled by setShadeColor or
 * setShadeBitmap, over the text. Finger strokes are painted onto the mask with a CLEAR paint,
 * which erases it and reveals the text underneath. setSize must run before any drawing, touch or
 * shading, because it creates the mask canvas those methods use.
 */
package com.pribebex.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tencent.mm.sdk.platformtools.Log;

public class ScratchView extends TextView{
	private static final String TAG = ScratchView.class.getSimpleName();
	private Paint paint;
	private Canvas maskCanvas;
	private Path path;
	private float lastX, lastY;
	private int strokeWidth = 50;
	private Bitmap maskBitmap;
	
	public ScratchView(Context context) {
		super(context);
		initPaint();
	}
	/**
	 * 初始化画笔相关属性和用于保存擦除轨迹的Path
	 */
	private void initPaint() {
		paint = new Paint();
		// CLEAR mode makes stroked pixels fully transparent instead of painting a color.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		path = new Path();
	}
	
	public void setSize(int width, int height) {
		if (width <= 0 || height <= 0) {
			Log.e(TAG, "scratchView's width and height must bigger than 0");
		}
		maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		maskCanvas = new Canvas(maskBitmap);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		maskCanvas.drawPath(path, paint);
		canvas.drawBitmap(maskBitmap, 0, 0, null);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float original_x = event.getX();
		float original_y = event.getY();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.reset();
			path.moveTo(original_x, original_y);
			lastX = original_x;
			lastY = original_y;
			
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// Smooths the stroke with a quadratic curve that ends at the midpoint: from last point
			// (0,0) to (10,4), the segment ends at (5,2).
			path.quadTo(lastX, lastY, (original_x + lastX) / 2, (original_y + lastY) / 2);
			lastX = original_x;
			lastY = original_y;
			
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(original_x, original_y);
			// The finished stroke is committed to the mask before the reset, so that area stays
			// erased after the path is cleared.
			maskCanvas.drawPath(path, paint);
			path.reset();
			
			invalidate();
			
			break;
		}
		
		// Every event is consumed so the view keeps receiving the rest of the gesture.
		return true;
	}
	
	public void setShadeBitmap(Bitmap bitmap) {
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect dst = new Rect(0, 0, getWidth(), getHeight());
		maskCanvas.drawBitmap(bitmap, src, dst, null);
		
		invalidate();
	}
	
	public void setShadeColor(int color) {
		maskCanvas.drawColor(color);
		invalidate();
	}
}
