/*
 * Static fields shared across the app: the page map under three names, the controller registry,
 * tag-name sets, offline image hashes, session and device values, screen sizes, an id counter and
 * a string store. The static block fills the registry once, when the class first loads.
 */
package com.pribebex.misi20150909;

import com.alibaba.fastjson.JSONObject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.pribebex.library.entity.PageEntity;
import com.pribebex.misi20150909.auto4s.controller.FuelRecorderController;
import com.pribebex.misi20150909.auto4s.controller.InsuranceCalculatorController;
import com.pribebex.misi20150909.controller.CartController;
import com.pribebex.misi20150909.controller.LawyerFeeCalculatorController;
import com.pribebex.misi20150909.controller.LoanCalculatorController;
import com.pribebex.misi20150909.controller.LoanCalculatorController2;
import com.pribebex.misi20150909.controller.OrderController;
import com.pribebex.misi20150909.controller.TmpCartController;
import com.pribebex.misi20150909.controller.UpdateUserController;
import com.pribebex.misi20150909.misc.controller.DuofuActiveController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 全局状态(必须留在本包: MXUtils.getAppVersion用Global.class的包名)
 */
public class Global {
	/** 页面名 -> 页面; layouts, pages, pageMap是同一个map(MXUtils.deSerializeLayout同时赋值) */
	public static Map<String, PageEntity> pages = new HashMap<String, PageEntity>();
	/**
	 * These are aliases, not copies: a put through any of the three names shows up in all of them.
	 * Assigning a new map to one field leaves the others on the old map, so all three must be
	 * reassigned together, as clear does.
	 */
	public static Map<String, PageEntity> pageMap = pages;
	public static Map<String, PageEntity> layouts = pages;

	/** 页面配置里的控制器名(类名) -> 控制器类 */
	public static final Map<String, Class<? extends Controller>> controllerClasses = new HashMap<String, Class<? extends Controller>>();

	/** 容器标签(属性是DivAttr) */
	public static final Set<String> divTags = new HashSet<String>(Arrays.asList("div", "subitem"));
	/** 自己执行data_src里[sql]的控件标签(MXTextView一族, 列表, 轮播) */
	public static final Set<String> fieldTags = new HashSet<String>(Arrays.asList("text", "button", "input", "picker", "datepicker",
			"timepicker", "appjumper", "button_qr_scan", "sortbutton", "tabbutton", "fw_button", "fw_tabbutton", "roulette_button",
			"list", "dynalist", "waterfall", "group_list", "slider", "album"));

	/** assets/img下的离线图片(文件名是url的hash); 三个名字同一个set */
	public static final Set<Integer> imageIds = new HashSet<Integer>();
	/**
	 * These are final aliases of imageIds, so all three names always refer to one set.
	 */
	public static final Set<Integer> offlineImageHashes = imageIds;
	public static final Set<Integer> assetImageHashes = imageIds;

	/**
	 * AnimatorListenerAdapter's callbacks are all empty, so this shared listener ignores every
	 * event.
	 */
	public static final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
	};

	public static JSONObject backResult;

	public static String sessionId;
	public static String deviceId;
	/** appVersion, version同值 */
	public static String appVersion;
	public static String version;

	public static int screenWidth;
	public static int screenHeight;
	public static int displayWidth;
	public static int displayHeight;
	/** realScreenWidth/Height与realWidth/Height同值 */
	public static int realScreenWidth;
	public static int realScreenHeight;
	public static int realWidth;
	public static int realHeight;
	public static int statusBarHeight;
	public static int navigationBarHeight;
	public static int titleBarHeight;

	/** RelativeLayout把0当作没有锚点, 从1开始 */
	public static int uniqueInt = 1;

	private static final Map<String, String> strings = new HashMap<String, String>();

	static {
		register(CartController.class);
		register(TmpCartController.class);
		register(OrderController.class);
		register(UpdateUserController.class);
		register(LawyerFeeCalculatorController.class);
		register(LoanCalculatorController.class);
		register(LoanCalculatorController2.class);
		register(FuelRecorderController.class);
		register(InsuranceCalculatorController.class);
		register(DuofuActiveController.class);
	}

	private static void register(Class<? extends Controller> controllerClass) {
		// Keyed by simple name, so LoanCalculatorController2 is found under exactly that string; a
		// class with the same simple name from another package would replace the earlier entry.
		controllerClasses.put(controllerClass.getSimpleName(), controllerClass);
	}

	public static void put(String key, String value) {
		strings.put(key, value);
	}

	public static String getString(String key) {
		String value = strings.get(key);
		// A missing key reads as "" rather than null, and so does a key stored with a null value.
		return value == null ? "" : value;
	}

	/**
	 * 清除页面状态; 屏幕尺寸, deviceId, put/getString的值, imageIds保留
	 */
	public static void clear() {
		// Assigns a new map instead of emptying the old one, so references already taken to the
		// old map keep its pages; all three fields are reset together so they stay aliased.
		pages = new HashMap<String, PageEntity>();
		pageMap = pages;
		layouts = pages;
		backResult = null;
	}
}
