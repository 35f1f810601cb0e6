/*
 * Page data entity that ties one PageConfigEntity to three TreeNode trees: the main layout and the
 * left and right sliding menus.
 */
package com.pribebex.library.entity;

import com.pribebex.library.TreeNode;

/**
 * 页面数据的实体类
 * */

public class PageEntity {
	private PageConfigEntity config;
	/**
	 * Each tree field stays null until its setter runs; nothing here builds default trees.
	 */
	private TreeNode layout;
	private TreeNode left_slidingmenu;
	private TreeNode right_slidingmenu;
	
	public PageConfigEntity getConfig() {
		return config;
	}
	public TreeNode getLayout() {
		return layout;
	}
	public TreeNode getLeft_slidingmenu() {
		return left_slidingmenu;
	}
	public TreeNode getRight_slidingmenu() {
		return right_slidingmenu;
	}
	public void setConfig(PageConfigEntity config) {
		this.config = config;
	}
	public void setLayout(TreeNode layout) {
		this.layout = layout;
	}
	public void setLeft_slidingmenu(TreeNode left_slidingmenu) {
		this.left_slidingmenu = left_slidingmenu;
	}
	public void setRight_slidingmenu(TreeNode right_slidingmenu) {
		this.right_slidingmenu = right_slidingmenu;
	}
	
	
}
