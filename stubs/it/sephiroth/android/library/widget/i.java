// Stand-in for the obfuscated LayoutParams (it.sephiroth.android.library.widget.i) of the HListView library (not
// served by any registry): the HListView stand-in lays its items out in a horizontal LinearLayout, so this is a
// LinearLayout.LayoutParams.
package it.sephiroth.android.library.widget;

import android.widget.LinearLayout;

public class i extends LinearLayout.LayoutParams {

	public i(int width, int height) {
		super(width, height);
	}
}
