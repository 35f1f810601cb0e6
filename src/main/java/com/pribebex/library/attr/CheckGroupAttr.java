/*
 * Adds two int limits, max_sel and min_sel, to BaseAttr. Both start at 0, and nothing here keeps
 * min_sel at or below max_sel.
 */
package com.pribebex.library.attr;

public class CheckGroupAttr extends BaseAttr {

	private int max_sel;
	private int min_sel;
	
	public int getMax_sel() {
		return max_sel;
	}
	public int getMin_sel() {
		return min_sel;
	}
	public void setMax_sel(int max_sel) {
		this.max_sel = max_sel;
	}
	public void setMin_sel(int min_sel) {
		this.min_sel = min_sel;
	}
	
}
