/*
 * Tab button with a pressed look and a normal look. A click runs performMXClick, which tells the
 * enclosing tab bar to switch pages and then marks this button checked, while the tab bar resets
 * the others through popup. The tab bar assigns the index.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.view.View;

import com.pribebex.library.attr.TabButtonAttr;

public class MXTabButton extends MXTextView {
	
	private int index;

	public MXTabButton(Context context, MXView parent) {
		super(context, parent);
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				performMXClick();
			}
		});
	}
	
	public void checked(){
		TabButtonAttr attr = (TabButtonAttr) getAttr();
		setBackground(attr.getBackground_image_down());
		setTextColor(attr.getFont_color_down());
	}
	
	public int getIndex() {
		return index;
	}
	
	@Override
	public void performMXClick() {
		super.performMXClick();
		// Requires an ancestor tagged tabbar; a null result would fail on the next line.
		MXTabBar parent = (MXTabBar) findParentByMXTag("tabbar");
		parent.onTabChanged(this);
		checked();
	}
	
	public void popup(){
		TabButtonAttr attr = (TabButtonAttr) getAttr();
		setBackground(attr.getBackground_image());
		setTextColor(attr.getFont_color());
	}
	
	public void setIndex(int index){
		this.index = index;
		// The first tab shows as checked 300 ms later. This only changes its look: it neither
		// switches pages nor runs click actions.
		if(index == 0)
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					checked();
				}
			}, 300);
		
	}
	
	
}
