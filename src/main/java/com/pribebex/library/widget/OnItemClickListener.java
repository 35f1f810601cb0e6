package com.pribebex.library.widget;

public interface OnItemClickListener {
	public void onClick(MessageDialog dialog);
}
