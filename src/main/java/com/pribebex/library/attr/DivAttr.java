/*
 * Adds four scrolling flags to BaseAttr: one scroll flag and one scrollbar-visibility flag per
 * axis. All start false and are stored independently, so a scrollbar flag may be true while
 * scrolling on that axis is false; nothing here reconciles them.
 */
package com.pribebex.library.attr;

public class DivAttr extends BaseAttr {

	private boolean scroll_x;
	private boolean scrollbar_x_show;
	private boolean scroll_y;
	private boolean scrollbar_y_show;

	public boolean isScroll_x() {
		return scroll_x;
	}
	public boolean isScroll_y() {
		return scroll_y;
	}
	public boolean isScrollbar_x_show() {
		return scrollbar_x_show;
	}
	public boolean isScrollbar_y_show() {
		return scrollbar_y_show;
	}
	public void setScroll_x(boolean scroll_x) {
		this.scroll_x = scroll_x;
	}
	public void setScroll_y(boolean scroll_y) {
		this.scroll_y = scroll_y;
	}
	public void setScrollbar_x_show(boolean scrollbar_x_show) {
		this.scrollbar_x_show = scrollbar_x_show;
	}
	public void setScrollbar_y_show(boolean scrollbar_y_show) {
		this.scrollbar_y_show = scrollbar_y_show;
	}
	
}
