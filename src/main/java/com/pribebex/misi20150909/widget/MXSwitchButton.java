/*
 * Container that inflates a SwitchView from the switchbutton resource and adds it as its content;
 * it adds no behaviour of its own.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.view.LayoutInflater;

import com.pribebex.library.widget.SwitchView;
import com.pribebex.misi20150909.R;

public class MXSwitchButton extends MXView {
	
	private SwitchView switchView;
	
	public MXSwitchButton(Context context, MXView parent) {
		super(context, parent);
		switchView = (SwitchView) LayoutInflater.from(context).inflate(R.xml.switchbutton, null);
		addView(switchView);
	}
}
