/*
 * Page-level configuration bean holding a background color and image, an array of controller
 * entities, an auth string, and flags for disabling the framework page, refreshing and requiring
 * login. All accessors are plain pass-throughs with no defaults or validation.
 */
package com.pribebex.library.entity;

public class PageConfigEntity {
	private String background_color;
	private String background_image;
	private  ControllerEntity controllers[];
	private boolean disable_framework_page;
	private boolean refresh;
	private boolean require_login;
	private String auth;
	public String getAuth() {
		return auth;
	}
	public String getBackground_color() {
		return background_color;
	}
	public String getBackground_image() {
		return background_image;
	}
	/**
	 * Returns the stored array reference, not a copy, so changing its elements changes this
	 * configuration; it is null until setControllers runs.
	 */
	public ControllerEntity[] getControllers() {
		return controllers;
	}
	public boolean isDisable_framework_page() {
		return disable_framework_page;
	}
	public boolean isRefresh() {
		return refresh;
	}
	public boolean isRequire_login() {
		return require_login;
	}
	public void setAuth(String auth) {
		this.auth = auth;
	}
	public void setBackground_color(String background_color) {
		this.background_color = background_color;
	}
	public void setBackground_image(String background_image) {
		this.background_image = background_image;
	}
	public void setControllers(ControllerEntity[] controllers) {
		this.controllers = controllers;
	}
	public void setDisable_framework_page(boolean disable_framework_page) {
		this.disable_framework_page = disable_framework_page;
	}
	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
	public void setRequire_login(boolean require_login) {
		this.require_login = require_login;
	}
	
}
