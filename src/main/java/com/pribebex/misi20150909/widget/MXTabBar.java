/*
 * Tab bar that numbers its tab buttons as they are added and coordinates which one is selected.
 * When the div attribute sets scroll_x, setTreeNode creates an MXHScrollView that fills the bar,
 * and later children go into it. onTabChanged resets every other tab button and tells the
 * enclosing tab container to show the page at the active tab's index. setChecked selects tabs by
 * their id.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.DivAttr;

import java.util.List;

public class MXTabBar extends MXView {
	
	private MXHScrollView scrollView;
	/**
	 * Next index to hand out. Only button children take one, so other children don't shift tab
	 * indexes.
	 */
	private int tabCount;
	
	public MXTabBar(Context context, MXView parent) {
		super(context, parent);
	}
	
	@Override
	public void addView(MXView mxView){
		// Once the scroll view exists, children go inside it instead of directly into the bar.
		if(scrollView != null)
			scrollView.addView(mxView);
		else 
			super.addView(mxView);
		
		if(mxView instanceof MXFWButton){
			MXFWButton button = ((MXFWButton) mxView);
			button.setIndex(tabCount ++);
		}else if(mxView instanceof MXFWTabButton){
			MXFWTabButton button = ((MXFWTabButton) mxView);
			button.setIndex(tabCount ++);
		}else if(mxView instanceof MXTabButton){
			MXTabButton button = ((MXTabButton) mxView);
			button.setIndex(tabCount ++);		
		}
		
	}
	
	public void onTabChanged(MXTabButton activeTab){
				
		int index = activeTab.getIndex();
		List tabs = findChildListByMXTag("tabbutton");
		for(Object tab : tabs){
			// The active tab is recognised by view id and skipped; the caller sets its checked
			// look.
			if(((MXView) tab).getId() == activeTab.getId()) continue;
			((MXTabButton) tab).popup();
		}
		
		// Without an ancestor tagged tab, only the button looks change.
		MXTab tabView = (MXTab) findParentByMXTag("tab");
		if(tabView != null){
			tabView.setCurrentItem(index);
		} 
		
	}
	
	public void setChecked(String mxid){
		List tabs = findChildListByMXTag("tabbutton");
		for(int i = 0; i < tabs.size(); i ++){
			MXTabButton tab = (MXTabButton) tabs.get(i);
			// mxid must not be null. Every tab whose id matches is checked and triggers
			// onTabChanged.
			if(mxid.equals(tab.getMXId())){
				tab.checked();
				onTabChanged(tab);
			}
		}
	}
	
	
	@Override
	public void setTreeNode(TreeNode node) {
		super.setTreeNode(node);
		DivAttr attr = (DivAttr) getAttr();
		// The null check means the scroll view is created at most once. It receives this same node
		// after the node's z-order is set to 0.
		if(scrollView == null && attr.isScroll_x()){
			scrollView = new MXHScrollView(getContext(), this);
			node.getAttr().setZ_order(0);
			scrollView.setTreeNode(node);
			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, 
					0, 0);
			scrollView.setLayoutParams(params);
			// Goes through super.addView, because the override would now route the scroll view
			// into itself.
			super.addView(scrollView);
		}
	}
}
