/*
 * Container whose children are laid out in an inner RelativeLayout, each also registered in the
 * child map under its MX id.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/*
 * 新的容器，相对布局
 * */
public class MXRelativeView extends MXView {
	private static final String tag = MXRelativeView.class.getSimpleName();
	
	private RelativeLayout container;

	public MXRelativeView(Context context, MXView parent) {
		super(context, parent);

		container = new RelativeLayout(context);
		addView(container);
		setRelative(true);
	}
	
	//真正添加到container 
	@Override
	public void addView(MXView view) {
		getMapChild().put(view.getMXId(), view);
		container.addView(view);//使用系统id
		
		//有下边距时，在其下方加一个占位view
		if (((RelativeLayout.LayoutParams)view.getLayoutParams()).bottomMargin>0) {
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(0,0);
			lParams.addRule(RelativeLayout.BELOW, view.getId());
			View padding = new View(getContext());
			padding.setLayoutParams(lParams);
			container.addView(padding);
		}
	}
}
