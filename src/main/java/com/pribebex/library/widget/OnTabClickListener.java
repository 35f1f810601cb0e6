package com.pribebex.library.widget;

public interface OnTabClickListener {
	public void onClick(MessageDialog dialog);
}
