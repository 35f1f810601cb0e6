/*
 * Adds a scalable flag and redeclares nullhide. Its overriding accessors make every isNullhide or
 * setNullhide call on an ImgAttr use this class's field.
 */
package com.pribebex.library.attr;

public class ImgAttr extends BaseAttr {

	private boolean scalable;
	private boolean nullhide;

	public boolean isScalable() {
		return scalable;
	}

	public void setScalable(boolean scalable) {
		this.scalable = scalable;
	}

	public boolean isNullhide() {
		return nullhide;
	}

	public void setNullhide(boolean nullhide) {
		this.nullhide = nullhide;
	}
	
}
