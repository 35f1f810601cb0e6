/*
 * Adds list settings to BaseAttr: orientation and scrollbar flags, a select_mode, a selects array,
 * a gap and a count_dividend. All start at Java defaults, so selects is null and every int is 0
 * until set.
 */
package com.pribebex.library.attr;

public class ListAttr extends BaseAttr {

	private boolean horizontal;
	private int select_mode;
	private int[] selects;
	private int gap;
	private int count_dividend;
	private boolean scrollbar_show;

	public int getCount_dividend() {
		return count_dividend;
	}
	public int getGap() {
		return gap;
	}
	public int getSelect_mode() {
		return select_mode;
	}
	public int[] getSelects() {
		return selects;
	}
	public boolean isHorizontal() {
		return horizontal;
	}
	public boolean isScrollbar_show() {
		return scrollbar_show;
	}
	public void setCount_dividend(int count_dividend) {
		this.count_dividend = count_dividend;
	}
	public void setGap(int gap) {
		this.gap = gap;
	}
	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}
	public void setScrollbar_show(boolean scrollbar_show) {
		this.scrollbar_show = scrollbar_show;
	}
	public void setSelect_mode(int select_mode) {
		this.select_mode = select_mode;
	}
	/**
	 * Keeps the caller's array itself rather than a copy, so later changes to it show through
	 * getSelects; null is accepted.
	 */
	public void setSelects(int[] selects) {
		this.selects = selects;
	}
	
}
