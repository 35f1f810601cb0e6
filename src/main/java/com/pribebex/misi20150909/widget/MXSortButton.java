/*
 * Sort button that cycles between ascending and descending order on each click, shows the matching
 * background image and asks the enclosing sort bar to apply the sort. getSortBy builds the sort
 * clause from the attribute's name and the current order. popup and setTreeNode put the normal
 * image back but leave the stored order as it is.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.SortButtonAttr;

public class MXSortButton extends MXTextView {
	
	/**
	 * Sort state: 0 unsorted, 1 ascending, 2 descending. It starts at 0 and only onClick changes
	 * it.
	 */
	private int sortOrder;
	
	public MXSortButton(Context context, MXView parent) {
		super(context, parent);
		setOnClickListener(this);
	}
	
	/**
	 * For example, name "price" with order 2 gives "price desc ". With order 0, or with an empty
	 * name, the name is returned unchanged.
	 */
	public String getSortBy(){
		String sortField = ((SortButtonAttr) getAttr()).getName();
		if(!TextUtils.isEmpty(sortField)){
			if(sortOrder==1){
				sortField += " asc ";
			}else if(sortOrder == 2){
				sortField += " desc ";
			}
			
		}
		return sortField;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		SortButtonAttr attr = (SortButtonAttr) getAttr();
		// A direction is chosen only if the attribute supplies an image for it, so a button with
		// neither image stays at 0.
		if(sortOrder == 0){//正常 -> 升序
			if(!TextUtils.isEmpty(attr.getBackground_image_asc())){
				sortOrder = 1;
			}else{
				if(!TextUtils.isEmpty(attr.getBackground_image_desc())){//正常 -> 降序
					sortOrder = 2;
				}
			}
		}else if(sortOrder==1){//升序 -> 降序
			if(!TextUtils.isEmpty(attr.getBackground_image_desc())){
				sortOrder = 2;
			}
		}else if(sortOrder==2){//降序 -> 升序
			if(!TextUtils.isEmpty(attr.getBackground_image_asc())){
				sortOrder = 1;
			}
		}
		// Any order other than 1, including a button still at 0, shows the descending image.
		setBackground(sortOrder == 1 ? attr.getBackground_image_asc() : attr.getBackground_image_desc());
		// If no ancestor is tagged sortbar, the click changes only the image.
		MXView sortBar = findParentByMXTag("sortbar");
		if(sortBar != null){
			((MXSortBar)sortBar).applySort(this);
		}
	}
	
	public void popup(){
		setBackground(((SortButtonAttr) getAttr()).getBackground_image_normal());
	}
	
	@Override
	public void setTreeNode(TreeNode node) {
		super.setTreeNode(node);
		setBackground(((SortButtonAttr) getAttr()).getBackground_image_normal());
	}
}
