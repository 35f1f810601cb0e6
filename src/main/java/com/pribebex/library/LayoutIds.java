/*
 * Named int constants grouped by name prefix. As static final primitives with constant
 * initializers, they are copied into each class that reads them at compile time, so a changed
 * value only takes effect once those readers are recompiled.
 */
package com.pribebex.library;

public final class LayoutIds {
	
	public static final int alert_dialog = 2130903042;
	public static final int image_chooser_dialog = 2130903051;
	public static final int loading_dialog = 2130903053;
	
	public static final int map_navi = 2130903054;
	public static final int map_route = 2130903055;
	
	public static final int skyblue_editpage = 2130903064;
	public static final int skyblue_editpage_at_layout = 2130903065;
	public static final int skyblue_editpage_inc_image_layout = 2130903066;
	public static final int skyblue_share_actionbar = 2130903067;
	public static final int skyblue_share_platform_list = 2130903068;
	public static final int skyblue_share_platform_list_item = 2130903069;

}
