/*
 * Waterfall list attributes whose column getter raises any stored value below 1, such as 0 or -3,
 * to 1.
 */
package com.pribebex.library.attr;

public class WaterfallAttr extends DynaListAttr {
	private int columns;

	public int getColumns() {
		return columns < 1 ? 1 : columns;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}
}
