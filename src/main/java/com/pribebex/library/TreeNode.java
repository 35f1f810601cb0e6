/*
 * A layout tree node holding its tag attributes and its child nodes; getAttr, getViewAttr and
 * getFrame all return the same attr object.
 */
package com.pribebex.library;

import java.util.ArrayList;

import com.pribebex.library.attr.BaseAttr;

/**
 * 布局树的节点：标签属性与子节点
 * */

public class TreeNode {
	private BaseAttr attr;
	private ArrayList<TreeNode> children;

	public BaseAttr getAttr() {
		return attr;
	}
	public BaseAttr getViewAttr() {
		return attr;
	}
	public BaseAttr getFrame() {
		return attr;
	}
	public ArrayList<TreeNode> getChildren() {
		return children;
	}
}
