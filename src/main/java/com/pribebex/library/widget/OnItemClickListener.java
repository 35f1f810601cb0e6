package com.pribebex.library.widget;

public interface OnItemClickListener extends OnButtonClickListener {
	public void onClick(MessageDialog dialog);
}
