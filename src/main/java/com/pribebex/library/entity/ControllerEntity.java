/*
 * A page controller entry holding only a name; Global.controllerClasses looks up controller
 * classes by such names.
 */
package com.pribebex.library.entity;

/**
 * 页面控制器的实体类
 * */

public class ControllerEntity {
	private String name;

	public String getName() {
		return name;
	}
}
