/*
 * Only its runtime type distinguishes an instance from a plain BaseAttr.
 */
package com.pribebex.library.attr;

public class ItemAttr extends BaseAttr {

	/**
	 * 依赖BaseAttr属性，无需添加其他属性
	 */
	
}
