/*
 * Extends WaterfallAttr with one string, group_field, which is stored unchecked and stays null
 * until set.
 */
package com.pribebex.library.attr;

public class GroupListAttr extends WaterfallAttr {

	private String group_field;

	public String getGroup_field() {
		return group_field;
	}

	public void setGroup_field(String group_field) {
		this.group_field = group_field;
	}
	
}
