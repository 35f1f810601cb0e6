// Stand-in for the image chooser library (not available; obfuscated as com.b.a.a): the chooser listener.
package com.b.a.a;

public interface e {
	void onImageChosen(b_2 image);

	void onError(String message);
}
