/*
 * Declares no members; only its runtime type distinguishes it from TextAttr.
 */
package com.pribebex.library.attr;

public class PickerAttr extends TextAttr {
	
}
