/*
 * Tab button attributes that add nothing and reuse every text setting from TextAttr.
 */
package com.pribebex.library.attr;

public class TabButtonAttr extends TextAttr{
}
