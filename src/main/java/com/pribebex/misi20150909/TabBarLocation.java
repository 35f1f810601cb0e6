/*
 * Lists the three positions a tab bar can take: normal, left or right.
 */
package com.pribebex.misi20150909;

public enum TabBarLocation {
	NORMAL, LEFT, RIGHT
}
