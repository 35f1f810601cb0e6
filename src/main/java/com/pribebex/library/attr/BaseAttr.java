/*
 * Mutable property holder that serves as the superclass of several attribute classes in this
 * package. It holds identity and binding strings, event handler strings, background and alignment
 * settings, absolute position and size, margins and padding, and relative-placement references and
 * flags. Fields start at Java defaults (null, false, 0), and each setter stores its argument
 * unchecked, with two exceptions: setMargin_left also overwrites x, and setMargin_top also
 * overwrites y. Because of that coupling, whichever of setX and setMargin_left runs last decides
 * getX, and likewise for y, so code filling an instance must order those calls deliberately.
 */
package com.pribebex.library.attr;

public class BaseAttr {

	/**
	 * Stored as a plain string; nothing here enforces uniqueness across instances.
	 */
	private String id;
	private String name;
	private String tag;
	/**
	 * recalc and handle_touch are plain flags that stay false until set.
	 */
	private boolean recalc;
	private boolean handle_touch;
	/**
	 * This and onchange, onready, callback, onclick, ontouch and onstart are held as strings only;
	 * this class never parses or runs them.
	 */
	private String onload_success;
	private String onchange;
	private String data_src;
	private boolean disable;
	/**
	 * Kept as a string with no Pattern compiled here, so a malformed expression is accepted
	 * without error; regex_prompt is stored independently of it.
	 */
	private String regex;
	private String regex_prompt;
	private String field;
	private String count_path;
	private String onready;
	/**
	 * nullhide and the two strings after it are stored independently, and setting one never
	 * changes another. ImgAttr overrides the accessors for this flag and uses its own field.
	 */
	private boolean nullhide;
	private String nullhide_field;
	private String nullhide_bind;
	private boolean hide;
	private String action_map;
	private String callback;
	private String onclick;
	private String ontouch;
	private boolean tile;
	/**
	 * The colour and the image strings that follow are stored as given, with no parsing or
	 * validation here.
	 */
	private String background_color;
	private String background_image;
	private String background_image_down;
	private String bgimage_align_h;
	private String bgimage_align_v;
	private boolean center_h;
	private boolean center_v;
	private boolean default_bgs;
	/**
	 * x and y are written both by their own setters and by setMargin_left and setMargin_top.
	 */
	private int x;
	private int y;
	/**
	 * No range check is made, so zero or negative sizes are stored as given.
	 */
	private int width;
	private int height;
	/**
	 * Only margin_left and margin_top feed into x and y; margin_right and margin_bottom affect
	 * nothing else.
	 */
	private int margin_top;
	private int margin_bottom;
	private int margin_left;
	private int margin_right;
	private int padding_top;
	private int padding_bottom;
	private int padding_left;
	private int padding_right;
	/**
	 * rel is an independent flag. Setting to_left_of, to_right_of, above or below does not set it,
	 * and setting it does not clear them.
	 */
	private boolean rel;
	private String to_left_of;
	private String to_right_of;
	private String above;
	private String below;
	/**
	 * The four align_parent flags are independent, so left and right may both be true; nothing
	 * here rejects that combination.
	 */
	private boolean align_parent_left;
	private boolean align_parent_top;
	private boolean align_parent_right;
	private boolean align_parent_bottom;
	private String use_tables;
	/**
	 * Stored as given; nothing in this class computes or compares a digest.
	 */
	private String md5;
	private String scale_type;
	/**
	 * Any int is accepted, including a negative one.
	 */
	private int z_order;
	private String onstart;
	
	public String getAbove() {
		return above;
	}
	public String getAction_map() {
		return action_map;
	}
	public String getBackground_color() {
		return background_color;
	}
	public String getBackground_image() {
		return background_image;
	}
	public String getBackground_image_down() {
		return background_image_down;
	}
	public String getBelow() {
		return below;
	}
	public String getBgimage_align_h() {
		return bgimage_align_h;
	}
	public String getBgimage_align_v() {
		return bgimage_align_v;
	}
	public String getCallback() {
		return callback;
	}
	public String getCount_path() {
		return count_path;
	}
	public String getData_src() {
		return data_src;
	}
	public String getField() {
		return field;
	}
	public int getHeight() {
		return height;
	}
	public String getId() {
		return id;
	}
	public int getMargin_bottom() {
		return margin_bottom;
	}
	public int getMargin_left() {
		return margin_left;
	}
	public int getMargin_right() {
		return margin_right;
	}
	public int getMargin_top() {
		return margin_top;
	}
	public String getMd5() {
		return md5;
	}
	public String getName() {
		return name;
	}
	public String getNullhide_bind() {
		return nullhide_bind;
	}
	public String getNullhide_field() {
		return nullhide_field;
	}
	public String getOnchange() {
		return onchange;
	}
	public String getOnclick() {
		return onclick;
	}
	public String getOnload_success() {
		return onload_success;
	}
	public String getOnready() {
		return onready;
	}
	public String getOnstart() {
		return onstart;
	}
	public String getOntouch() {
		return ontouch;
	}
	public int getPadding_bottom() {
		return padding_bottom;
	}
	public int getPadding_left() {
		return padding_left;
	}
	public int getPadding_right() {
		return padding_right;
	}
	public int getPadding_top() {
		return padding_top;
	}
	public String getRegex() {
		return regex;
	}
	public String getRegex_prompt() {
		return regex_prompt;
	}
	public String getScale_type() {
		return scale_type;
	}
	public String getTag() {
		return tag;
	}
	public String getTo_left_of() {
		return to_left_of;
	}
	public String getTo_right_of() {
		return to_right_of;
	}
	public String getUse_tables() {
		return use_tables;
	}
	public int getWidth() {
		return width;
	}
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public int getZ_order() {
		return z_order;
	}
	public boolean isAlign_parent_bottom() {
		return align_parent_bottom;
	}
	public boolean isAlign_parent_left() {
		return align_parent_left;
	}
	public boolean isAlign_parent_right() {
		return align_parent_right;
	}
	public boolean isAlign_parent_top() {
		return align_parent_top;
	}
	public boolean isCenter_h() {
		return center_h;
	}
	public boolean isCenter_v() {
		return center_v;
	}
	public boolean isDefault_bgs() {
		return default_bgs;
	}
	public boolean isDisable() {
		return disable;
	}
	public boolean isHandle_touch() {
		return handle_touch;
	}
	public boolean isHide() {
		return hide;
	}
	public boolean isNullhide() {
		return nullhide;
	}
	public boolean isRecalc() {
		return recalc;
	}
	public boolean isRel() {
		return rel;
	}
	public boolean isTile() {
		return tile;
	}
	public void setAbove(String above) {
		this.above = above;
	}
	public void setAction_map(String action_map) {
		this.action_map = action_map;
	}
	public void setAlign_parent_bottom(boolean align_parent_bottom) {
		this.align_parent_bottom = align_parent_bottom;
	}
	public void setAlign_parent_left(boolean align_parent_left) {
		this.align_parent_left = align_parent_left;
	}
	public void setAlign_parent_right(boolean align_parent_right) {
		this.align_parent_right = align_parent_right;
	}
	public void setAlign_parent_top(boolean align_parent_top) {
		this.align_parent_top = align_parent_top;
	}
	public void setBackground_color(String background_color) {
		this.background_color = background_color;
	}
	public void setBackground_image(String background_image) {
		this.background_image = background_image;
	}
	public void setBackground_image_down(String background_image_down) {
		this.background_image_down = background_image_down;
	}
	public void setBelow(String below) {
		this.below = below;
	}
	public void setBgimage_align_h(String bgimage_align_h) {
		this.bgimage_align_h = bgimage_align_h;
	}
	public void setBgimage_align_v(String bgimage_align_v) {
		this.bgimage_align_v = bgimage_align_v;
	}
	public void setCallback(String callback) {
		this.callback = callback;
	}
	public void setCenter_h(boolean center_h) {
		this.center_h = center_h;
	}
	public void setCenter_v(boolean center_v) {
		this.center_v = center_v;
	}
	public void setCount_path(String count_path) {
		this.count_path = count_path;
	}
	public void setData_src(String data_src) {
		this.data_src = data_src;
	}
	public void setDefault_bgs(boolean default_bgs) {
		this.default_bgs = default_bgs;
	}
	public void setDisable(boolean disable) {
		this.disable = disable;
	}
	public void setField(String field) {
		this.field = field;
	}
	public void setHandle_touch(boolean handle_touch) {
		this.handle_touch = handle_touch;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setHide(boolean hide) {
		this.hide = hide;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMargin_bottom(int margin_bottom) {
		this.margin_bottom = margin_bottom;
	}
	/**
	 * Also moves x to the same value. For example, setX(10) followed by setMargin_left(4) leaves
	 * getX() at 4, while setMargin_left(4) followed by setX(10) leaves getX() at 10 with
	 * margin_left still at 4.
	 */
	public void setMargin_left(int margin_left) {
		this.margin_left = margin_left;
		this.x = margin_left;
	}
	public void setMargin_right(int margin_right) {
		this.margin_right = margin_right;
	}
	/**
	 * Mirrors setMargin_left on the vertical axis: y follows margin_top until setY runs
	 * afterwards.
	 */
	public void setMargin_top(int margin_top) {
		this.margin_top = margin_top;
		this.y = margin_top;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNullhide(boolean nullhide) {
		this.nullhide = nullhide;
	}
	public void setNullhide_bind(String nullhide_bind) {
		this.nullhide_bind = nullhide_bind;
	}
	public void setNullhide_field(String nullhide_field) {
		this.nullhide_field = nullhide_field;
	}
	public void setOnchange(String onchange) {
		this.onchange = onchange;
	}
	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}
	public void setOnload_success(String onload_success) {
		this.onload_success = onload_success;
	}
	public void setOnready(String onready) {
		this.onready = onready;
	}
	public void setOnstart(String onstart) {
		this.onstart = onstart;
	}
	public void setOntouch(String ontouch) {
		this.ontouch = ontouch;
	}
	public void setPadding_bottom(int padding_bottom) {
		this.padding_bottom = padding_bottom;
	}
	public void setPadding_left(int padding_left) {
		this.padding_left = padding_left;
	}
	public void setPadding_right(int padding_right) {
		this.padding_right = padding_right;
	}
	public void setPadding_top(int padding_top) {
		this.padding_top = padding_top;
	}
	public void setRecalc(boolean recalc) {
		this.recalc = recalc;
	}
	public void setRegex(String regex) {
		this.regex = regex;
	}
	public void setRegex_prompt(String regex_prompt) {
		this.regex_prompt = regex_prompt;
	}
	public void setRel(boolean rel) {
		this.rel = rel;
	}
	public void setScale_type(String scale_type) {
		this.scale_type = scale_type;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setTile(boolean tile) {
		this.tile = tile;
	}
	public void setTo_left_of(String to_left_of) {
		this.to_left_of = to_left_of;
	}
	public void setTo_right_of(String to_right_of) {
		this.to_right_of = to_right_of;
	}
	public void setUse_tables(String use_tables) {
		this.use_tables = use_tables;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	/**
	 * Changes only x. margin_left keeps its value, so after this call x and margin_left can
	 * differ.
	 */
	public void setX(int x) {
		this.x = x;
	}
	/**
	 * Changes only y, leaving margin_top as it was.
	 */
	public void setY(int y) {
		this.y = y;
	}
	public void setZ_order(int z_order) {
		this.z_order = z_order;
	}

}
