// Stand-in for the image chooser library (not available; obfuscated as com.b.a.a): a chosen image.
package com.b.a.a;

public class ChosenImage {
	private final String originalPath;
	private final String thumbnailPath;

	public ChosenImage(String originalPath, String thumbnailPath) {
		this.originalPath = originalPath;
		this.thumbnailPath = thumbnailPath;
	}

	// the image's file path
	public String getFilePathOriginal() {
		return originalPath;
	}

	// the thumbnail's file path
	public String getFileThumbnail() {
		return thumbnailPath;
	}
}
