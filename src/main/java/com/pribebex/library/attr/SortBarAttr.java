/*
 * Extends BaseAttr with a single bind string, which stays null until set.
 */
package com.pribebex.library.attr;

public class SortBarAttr extends BaseAttr {

	private String bind;
	
	public String getBind() {
		return bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}
}
