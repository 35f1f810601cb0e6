/*
 * The GifView attribute id array, with the positions of gif (0) and paused (1) inside it.
 */
package com.pribebex.library;

public final class StyleableIds {

	public static final int[] GifView = { 2130771968, 2130771969 };
	public static final int GifView_gif = 0;
	public static final int GifView_paused = 1;
}
