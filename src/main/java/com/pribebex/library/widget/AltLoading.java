/*
 * Indeterminate progress spinner drawn with the loading2 drawable. Both constructors go through
 * the two-argument one, which installs the drawable before it switches on indeterminate mode.
 */
package com.pribebex.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.pribebex.library.DrawableIds;

public class AltLoading extends ProgressBar{
	
	public AltLoading(Context context) {
		this(context, null);
	}
	
	public AltLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminateDrawable(getResources().getDrawable(DrawableIds.loading2));
		setIndeterminate(true);
	}
}
