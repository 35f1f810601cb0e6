/*
 * Extends TextAttr with shade_image, a string stored as given that stays null until set.
 */
package com.pribebex.library.attr;

public class ScratchAttr extends TextAttr {

	private String shade_image;

	public String getShade_image() {
		return shade_image;
	}

	public void setShade_image(String shade_image) {
		this.shade_image = shade_image;
	}
	
}
