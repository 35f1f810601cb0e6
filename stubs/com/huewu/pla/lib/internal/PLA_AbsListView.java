// Stand-in for the PinterestLikeAdapterView library (com.huewu.pla, not served by any registry): only its item
// LayoutParams is used; it is a plain AbsListView.LayoutParams, so it fits ListView rows as well.
package com.huewu.pla.lib.internal;

import android.widget.AbsListView;

public abstract class PLA_AbsListView {

	public static class LayoutParams extends AbsListView.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
