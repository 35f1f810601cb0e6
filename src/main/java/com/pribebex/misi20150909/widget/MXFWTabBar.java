/*
 * Container for a tab bar built from a layout node. It numbers tab buttons in the order they are
 * added. On a tab change it highlights the chosen button and informs the hosting MXTabActivity.
 * When the node's DivAttr is marked relative, setTreeNode inserts an MXRelativeView that fills the
 * bar, and later children go into that view instead. tabIndex is a running counter shared by
 * addView and the index setters.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.DivAttr;
import com.pribebex.misi20150909.MXTabActivity;
import com.pribebex.misi20150909.TabBarLocation;

import java.util.List;

public class MXFWTabBar  extends MXView {
	
	private MXRelativeView relativeView;

	private TabBarLocation tabBarLocation;
	/**
	 * The next index to hand out. It starts at 0 and grows by one for each button-type child
	 * added.
	 */
	private int tabIndex;
	

	public MXFWTabBar(Context context, MXView parentView) {
		super(context, parentView);
	}

	@Override
	public void addView(MXView view) {
		if(relativeView != null) {
			relativeView.addView(view);
		} else {	
			super.addView(view);
		}
		// MXFWTabButton is tested before MXFWButton because it is a subclass. Each of the three
		// button kinds takes the next index. Example: adding a tab, then a plain view, then a tab
		// gives the two tabs indices 0 and 1.
		if (view instanceof MXFWTabButton) {
			MXFWTabButton fWTab = (MXFWTabButton) view;
			fWTab.setIndex(tabIndex++);
		} else if (view instanceof MXFWButton) {
			MXFWButton fWButton = (MXFWButton) view;
			fWButton.setIndex(tabIndex++);
		} else if (view instanceof MXTabButton) {
			MXTabButton tabButton = (MXTabButton) view;
			tabButton.setIndex(tabIndex++);
		}
		
	}
	
	public void checked(int index) {
		// Positions in the fw_tabbutton child list are compared with index, so the button at that
		// position is checked. Every other tab button is reset with popup.
		List<MXView> tabButtonList = (List<MXView>) findChildListByMXTag("fw_tabbutton");
		for (int i = 0; i < tabButtonList.size(); i++) {
			MXFWTabButton tabBtn = (MXFWTabButton) tabButtonList.get(i);
			if (i == index) {
				tabBtn.checked();
			} else {
				tabBtn.popup();
			}
		}
	}

	public TabBarLocation getTabBarLocation() {
		return tabBarLocation;
	}

	public int getTabIndex() {
		return tabIndex;
	}

	/**
	 * Applies the same highlighting as checked, then requires the host context to be an
	 * MXTabActivity, which receives the bar location and the index.
	 */
	public void onTabChanged(int index) {
		List<MXView> tabButtonList = (List<MXView>) findChildListByMXTag("fw_tabbutton");
		for (int i = 0; i < tabButtonList.size(); i++) {
			MXFWTabButton tabBtn = (MXFWTabButton) tabButtonList.get(i);
			if (i == index) {
				tabBtn.checked();
			} else {
				tabBtn.popup();
			}
		}
		((MXTabActivity) getContext()).onTabChanged(tabBarLocation, index);
	}

	public void setTabBarLocation(TabBarLocation tabBarLocation) {
		this.tabBarLocation = tabBarLocation;
	}
	
	public void setTabIndex(int mTabIndex) {
		this.tabIndex = mTabIndex;
	}

	@Override
	public void setTreeNode(TreeNode treeNode) {
		super.setTreeNode(treeNode);
		DivAttr divAttr = (DivAttr)this.getAttr();
		// The relative view is created only once. The node's z_order is reset to 0 before the
		// relative view takes it. The view is added through super.addView, so it takes no tab
		// index.
		if (this.relativeView == null && divAttr.isRel()) {
			this.relativeView = new MXRelativeView(getContext(), this);
			treeNode.getAttr().setZ_order(0);
			relativeView.setTreeNode(treeNode);
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0);
			relativeView.setLayoutParams(lp);
			super.addView(relativeView);
		}
	}
}
