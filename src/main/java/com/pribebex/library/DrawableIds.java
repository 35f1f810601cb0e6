/*
 * Constant drawable resource ids for loading and loading2, fixed as literals.
 */
package com.pribebex.library;

public final class DrawableIds {

	public static final int loading = 2130837506;
	public static final int loading2 = 2130837507;
}
