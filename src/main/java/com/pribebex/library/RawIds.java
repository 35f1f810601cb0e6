/*
 * Holds one named int constant, which is inlined into its readers at compile time.
 */
package com.pribebex.library;

public final class RawIds {

	public static final int lua = 2131099649;
}
