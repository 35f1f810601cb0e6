/*
 * Custom view that plays an animated GIF with android.graphics.Movie, taken from the gif styled
 * attribute or from setMovie or setMovieResource. onMeasure fits the movie to the size limits and
 * stores the scale, onLayout centers it, and onDraw turns elapsed uptime into a frame position and
 * keeps requesting redraws while unpaused and visible. The visibility callbacks gate that loop,
 * and setPaused rebases startTime so playback resumes from the frame it stopped on.
 */
package com.pribebex.library.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.pribebex.library.StyleIds;
import com.pribebex.library.StyleableIds;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
	private int resourceId;
	private Movie movie;
	
	
	private long startTime;
	private int movieHeight;
	private int movieWidth;
	private int movieTime = 0;
	
	
	/**
	 * When true, onDraw redraws the frame at movieTime without advancing it or scheduling another
	 * draw.
	 */
	private volatile boolean paused = false;
	private boolean visible = true;
	
	private float offsetY;
	private float offsetX;
	private float scaleY;
	private float scaleX;
	
	public GifView(Context context) {
		this(context, null);
	}
	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	@SuppressLint("NewApi")
	private void invalidateIfVisible() {
		if (visible) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}
	@SuppressLint("NewApi")
	private void init(Context context, AttributeSet attrs, int defStyle) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableIds.GifView, defStyle, StyleIds.Widget_GifView);
		// -1 means no gif attribute, so decoding is skipped and movie stays null until it is set
		// later.
		resourceId = a.getResourceId(StyleableIds.GifView_gif, -1);
		paused = a.getBoolean(StyleableIds.GifView_paused, false);
		a.recycle();
		
		if (resourceId != -1) {
			InputStream is = getResources().openRawResource(resourceId);
			movie = Movie.decodeStream(is);
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
	/**
	 * Offsets are divided by the scale because canvas.scale also scales the draw position: offsetX
	 * 20 at scaleX 2 is drawn at 10, which lands back at 20 pixels.
	 */
	private void drawFrame(Canvas canvas) {
		movie.setTime(movieTime);
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.scale(scaleX, scaleY);
		movie.draw(canvas, offsetX / scaleX, offsetY / scaleY);
		canvas.restore();
	}
	private void updateTime() {
		long now = SystemClock.uptimeMillis();
		
		if (startTime == 0) {
			startTime = now;
		}
		
		int dur = movie.duration();
		
		// A zero duration is treated as one second, which also keeps the modulo from dividing by
		// zero; 2500 ms elapsed over a 1000 ms movie gives movieTime 500.
		if (dur == 0) {
			dur = 1000;
		}
		movieTime = (int) ((now - startTime) % dur);
	}
	public Movie getMovie() {
		return movie;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if (movie != null) {
			if (!paused) {
				updateTime();
				drawFrame(canvas);
				// Scheduling the next frame here is what makes playback loop.
				invalidateIfVisible();
			} else {
				drawFrame(canvas);
			}
		}
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Centers the movie; for example, a 300-pixel-wide view with a 200-pixel movie gives
		// offsetX 50.
		offsetX = (getWidth() - movieWidth) / 2f;
		offsetY = (getHeight() - movieHeight) / 2f;
		visible = getVisibility() == View.VISIBLE; 
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(movie != null) {
			int movieWidth = movie.width();
			int movieHeight = movie.height();
			float scaleH = 1f;
			float scaleV = 1f;
			// With a size limit, the movie is stretched to it on each axis independently: a
			// 100-pixel movie with a 400 limit gives scaleH 0.25, scaleX 4 and width 400. An
			// UNSPECIFIED axis keeps scale 1.
			if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
				int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
				scaleH = (float) movieWidth / (float) maximumWidth;
			}
			if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
				int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
				scaleV = (float) movieHeight / (float) maximumHeight;
			}
			scaleX = 1f / scaleH;
			scaleY = 1f / scaleV;
			this.movieWidth = (int) (movieWidth * scaleX);
			this.movieHeight = (int) (movieHeight * scaleY);
			setMeasuredDimension(this.movieWidth, this.movieHeight);
		} else {
			setMeasuredDimension(getSuggestedMinimumWidth(),
					getSuggestedMinimumHeight());
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		visible = screenState == SCREEN_STATE_ON;
		invalidateIfVisible();
	}
	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		visible = visibility == View.VISIBLE ;
		invalidateIfVisible();
	}
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visible = visibility == View.VISIBLE ;
		invalidateIfVisible();
	}
	public void setMovie(Movie movie) {
		this.movie = movie;
		requestLayout();
	}
	
	public void setMovieResource(int movieResId) {
		this.resourceId = movieResId;
		InputStream is = getResources().openRawResource(resourceId);
		movie = Movie.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
		}
		requestLayout();
	}
	
	public void setMovieTime(int time) {
		// This holds only while paused; when the view is running, the next draw recomputes
		// movieTime from startTime.
		movieTime = time;
		invalidate();
	}
	
	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// With movieTime 400, startTime becomes now minus 400, so the next updateTime yields
			// 400 again.
			startTime = SystemClock.uptimeMillis() - movieTime;
		}
		invalidate();
	}
}
