/*
 * Adds a check state and a value to the text attributes, both kept as raw strings.
 */
package com.pribebex.library.attr;

public class CheckBoxAttr extends TextAttr {
	// 是否选中（"true"/"1"/"false"/"0"，可含[sql]等子句）
	private String check;
	// 选中时提交的值
	private String value;

	public String getCheck() {
		return check;
	}
	public String getValue() {
		return value;
	}
}
