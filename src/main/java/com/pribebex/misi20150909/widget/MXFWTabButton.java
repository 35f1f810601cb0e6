/*
 * Tab-bar button with two looks, checked and popped up, each taking a background and font colour
 * from FwTabButtonAttr. The bar calls checked and popup to switch between them, and the button
 * given index 0 checks itself shortly after it is numbered.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.view.View;

import com.pribebex.library.attr.FwTabButtonAttr;

public class MXFWTabButton  extends MXFWButton {
	
	private static final String TAG = MXFWTabButton.class.getSimpleName();

	public MXFWTabButton(Context context, MXView parentView) {
		super(context, parentView);
		// Replaces the click listener set by MXFWButton with one that makes the same
		// performMXClick call.
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				performMXClick();
				
			}
		});
	}
	
	public void checked() {
		FwTabButtonAttr attr = (FwTabButtonAttr)getAttr();
		this.setBackground(attr.getBackground_image_down());
		this.setTextColor(attr.getFont_color_down());
	}
	
	public FwTabButtonAttr getAttr() {
		return (FwTabButtonAttr)super.getAttr();
	}
	
	public void popup() {
		FwTabButtonAttr attr = (FwTabButtonAttr)getAttr();
		this.setBackground(attr.getBackground_image());
		this.setTextColor(attr.getFont_color());
	}
	
	@Override
	public void setIndex(int index) {
		this.index = index;
		// Posting with a 300 ms delay applies the checked look later on the UI thread, not during
		// setIndex. Only index 0 does this.
		if (index == 0) {
			 postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                	checked();
	                }
	            }, 300);
		}
	}
}
