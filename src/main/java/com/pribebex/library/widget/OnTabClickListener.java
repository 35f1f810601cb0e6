package com.pribebex.library.widget;

public interface OnTabClickListener extends OnButtonClickListener {
	public void onClick(MessageDialog dialog);
}
