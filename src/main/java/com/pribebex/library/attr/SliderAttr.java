/*
 * Adds a horizontal flag and two strings, start_position and cut_time, to BaseAttr. The strings
 * are kept unparsed, so any text is accepted. This horizontal flag is separate from ListAttr's,
 * because SliderAttr does not extend ListAttr.
 */
package com.pribebex.library.attr;

public class SliderAttr extends BaseAttr {

	private boolean horizontal;
	private String start_position;
	private String cut_time;

	public boolean isHorizontal() {
		return horizontal;
	}
	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}
	public String getStart_position() {
		return start_position;
	}
	public void setStart_position(String start_position) {
		this.start_position = start_position;
	}
	public String getCut_time() {
		return cut_time;
	}
	public void setCut_time(String cut_time) {
		this.cut_time = cut_time;
	}
	
}
