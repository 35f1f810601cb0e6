// Stand-in for the image chooser library (not available; obfuscated as com.b.a.a): the chooser listener.
package com.b.a.a;

public interface ImageChooserListener {
	void onImageChosen(ChosenImage image);

	void onError(String message);
}
