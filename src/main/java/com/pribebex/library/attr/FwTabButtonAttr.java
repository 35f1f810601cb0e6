/*
 * An instance differs from a plain FwButtonAttr only in runtime type, which instanceof can tell
 * apart.
 */
package com.pribebex.library.attr;

public class FwTabButtonAttr extends FwButtonAttr {

	/**
	 * 依赖FwButtonAttr属性，无需添加其他属性
	 */
	
}
