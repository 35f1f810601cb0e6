/*
 * Named int constants for views and a few other values, loosely grouped by name. As static final
 * primitives with constant initializers, they are copied into every class that reads them at
 * compile time, so a changed value only takes effect after those classes are recompiled. Every
 * value in this class is distinct, which lets all of them stand together as case labels in one
 * switch.
 */
package com.pribebex.library;

public final class ViewIds {
	
	public static final int actionbarLayout = 2131165330;
	public static final int atDescTextView = 2131165342;
	public static final int atLayout = 2131165337;
	public static final int atTextView = 2131165341;
	public static final int backImageView = 2131165345;
	public static final int checkedImageView = 2131165350;
	public static final int closeImageView = 2131165334;
	public static final int divider = 2131165335;
	public static final int gridView = 2131165347;
	public static final int hScrollView = 2131165339;
	public static final int imageRemoveBtn = 2131165344;
	public static final int imageView = 2131165343;
	public static final int imagesLinearLayout = 2131165340;
	public static final int logoImageView = 2131165348;
	public static final int mainRelLayout = 2131165331;
	public static final int nameTextView = 2131165349;
	public static final int okImageView = 2131165346;
	public static final int textCounterTextView = 2131165338;
	public static final int textEditText = 2131165336;
	public static final int titleEditText = 2131165333;
	public static final int titleLayout = 2131165332;
	/**
	 * These five take consecutive values, with title lowest at 2131165265 and button3 highest at
	 * 2131165269.
	 */
	public static final int button = 2131165267;
	public static final int button2 = 2131165268;
	public static final int button3 = 2131165269;
	public static final int message = 2131165266;
	public static final int title = 2131165265;
	
	//for loading dialog
	public static final int loading_container = 2131165299;
	/**
	 * The three loading values run from 2131165299 to 2131165301, and loading sits in the middle
	 * although it is declared last.
	 */
	public static final int loading_text = 2131165301;
	public static final int loading = 2131165300;
	
	// for map
	public static final int route_map = 2131165304;
	/**
	 * The map values cover 2131165302 to 2131165307 with no gaps.
	 */
	public static final int naviview = 2131165303;
	public static final int map_container = 2131165302;
	public static final int btnWalkRoute = 2131165306;
	public static final int btnDriveRoute = 2131165305;
	public static final int btnStartNavi = 2131165307;
	
	
	/**
	 * These three take the consecutive values 2131165293 to 2131165295.
	 */
	public static final int btnClose = 2131165293;
	public static final int btnPicture = 2131165294;
	public static final int btnTakePicture = 2131165295;
	
	public static final int left = 2131165202;
	public static final int right = 2131165203;
	public static final int top = 2131165253;
	public static final int bottom = 2131165254;
	public static final int center_vertical = 2131165255;
	public static final int fill_vertical = 2131165256;
	public static final int center_horizontal = 2131165257;
	public static final int fill_horizontal = 2131165258;
	/**
	 * center, at 2131165215, lies outside the run its neighbours here use.
	 */
	public static final int center = 2131165215;
	public static final int clip_vertical = 2131165260;
	public static final int clip_horizontal = 2131165261;
	public static final int start = 2131165262;
	public static final int end = 2131165263;
	public static final int fill = 2131165259;
	public static final int alwaysScroll = 2131165228;
	public static final int disabled = 2131165226;
	public static final int normal = 2131165227;

}
