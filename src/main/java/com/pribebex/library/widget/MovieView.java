/*
 * Adds no behaviour to GifView and exposes only the Context constructor.
 */
package com.pribebex.library.widget;

import android.content.Context;

/**
 * GifView的另一个名字
 * */

public class MovieView extends GifView {

	public MovieView(Context context) {
		super(context);
	}
}
