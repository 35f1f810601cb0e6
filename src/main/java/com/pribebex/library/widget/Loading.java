/*
 * Indeterminate progress spinner drawn with the loading drawable. Both constructors go through the
 * two-argument one, which installs the drawable before it switches on indeterminate mode.
 */
package com.pribebex.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.pribebex.library.DrawableIds;

public class Loading extends ProgressBar{
	
	public Loading(Context context) {
		this(context, null);
	}
	
	public Loading(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminateDrawable(getResources().getDrawable(DrawableIds.loading));
		setIndeterminate(true);
	}
}
