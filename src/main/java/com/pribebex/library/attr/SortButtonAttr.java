package com.pribebex.library.attr;

public class SortButtonAttr extends TextAttr {

	/**
	 * Shadows BaseAttr's private name. Because getName and setName are overridden here, this class
	 * reads and writes this field, and BaseAttr's copy stays null.
	 */
	private String name;
	/**
	 * The backgroud image when the button is normal state
	 * 常规状态的按钮背景
	 */
	private String background_image_normal;
	/**
	 * The backgroud image when the button is descending state
	 * 降序状态的按钮背景
	 */
	private String background_image_desc;
	/**
	 * The backgroud image when the button is ascending state
	 * 升序状态的按钮背景
	 */
	private String background_image_asc;
	private String text;
	
	public String getName() {
		return name;
	}
	public String getBackground_image_asc() {
		return background_image_asc;
	}
	public String getBackground_image_desc() {
		return background_image_desc;
	}
	public String getBackground_image_normal() {
		return background_image_normal;
	}
	public String getText() {
		return text;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setBackground_image_asc(String background_image_asc) {
		this.background_image_asc = background_image_asc;
	}
	public void setBackground_image_desc(String background_image_desc) {
		this.background_image_desc = background_image_desc;
	}
	public void setBackground_image_normal(String background_image_normal) {
		this.background_image_normal = background_image_normal;
	}
	public void setText(String text) {
		this.text = text;
	}
	
}
