/*
 * Extends TextAttr with a default_page string and a back_to_default flag. They are stored
 * independently, so the flag may be true while default_page is still null.
 */
package com.pribebex.library.attr;

public class FwButtonAttr extends TextAttr {

	private String default_page;
	private boolean back_to_default;
	
	public String getDefault_page() {
		return default_page;
	}
	public boolean isBack_to_default() {
		return back_to_default;
	}
	public void setBack_to_default(boolean back_to_default) {
		this.back_to_default = back_to_default;
	}
	public void setDefault_page(String default_page) {
		this.default_page = default_page;
	}
	
}
