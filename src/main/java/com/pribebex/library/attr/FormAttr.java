/*
 * Attributes of a form tag: the base set plus addr, kept as a raw string.
 */
package com.pribebex.library.attr;

public class FormAttr extends BaseAttr {
	// 表单提交地址
	private String addr;

	public String getAddr() {
		return addr;
	}
}
