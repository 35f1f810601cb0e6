/*
 * Adds lower and upper date bounds to the text attributes, both kept as unparsed strings.
 */
package com.pribebex.library.attr;

public class DatePickerAttr extends TextAttr {
	// 可选的最早日期（[sql]返回的秒数）
	private String from;
	// 可选的最晚日期（[sql]返回的秒数）
	private String to;

	public String getFrom() {
		return from;
	}
	public String getTo() {
		return to;
	}
}
