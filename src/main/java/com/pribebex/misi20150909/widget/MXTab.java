/*
 * Tab content container that shows one child tree node at a time. setTreeNode passes the node's
 * children to setKids, which adds the first two at once. setCurrentItem adds later children on
 * first use and makes only the requested one visible. indexMap maps a child's position in kids to
 * its position among this view's added children.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.view.View;

import com.pribebex.library.TreeNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MXTab extends MXView {

	private Map indexMap = new HashMap();
	
	private List kids;
	
	public MXTab(Context context, MXView parent) {
		super(context, parent);
	}

	
	/**
	 * Needs at least two children. Child 1 is added first with z-order 0 and child 0 second with
	 * z-order 1, so the map swaps their positions.
	 */
	private void setKids(List list){
		this.kids = list;
		TreeNode child = (TreeNode)list.get(1);
		child.getAttr().setZ_order(0);
		addView(child);
		
		child = (TreeNode)list.get(0);
		child.getAttr().setZ_order(1);
		addView(child);
		
		indexMap.put(0, 1);
		indexMap.put(1, 0);
	}
	
	/**
	 * Tab index n shows kids element n+1. For example, index 0 looks up key 1, which maps to
	 * position 0. Index 1 uses key 2: on its first call kids[2] is added, and with two children
	 * already present it is recorded at position 2.
	 */
	public void setCurrentItem(int index){

		//未准备好的item
		if(! indexMap.containsKey(index + 1)){
			
			TreeNode node = (TreeNode) kids.get(index+1);
			node.getAttr().setZ_order(0);
			addView(node);
			
			//store position
			indexMap.put(index + 1, getMapChild().size() - 1);
		}
		
		//预览item索引位置
		int previewItemIndex = (Integer) indexMap.get(index + 1);
		//显示指定item,其余item隐藏
		int i = 0;
		// i counts positions in iteration order. Position 1 holds kids[0], which is skipped, so
		// its visibility is never changed here.
		for(Map.Entry e : (Set<Map.Entry>) getMapChild().entrySet()){
			if(i == 1) {
				i++;
				continue;//跳过索引为1的item
			}
			if(i == previewItemIndex)
				((MXView) e.getValue()).setVisibility(View.VISIBLE);
			else 
				((MXView) e.getValue()).setVisibility(View.INVISIBLE);
			i++;
		}
		
	}
	
	@Override
	public void setTreeNode(TreeNode node) {
		super.setTreeNode(node);
		
		setKids(node.getChildren());
	}
	
}
