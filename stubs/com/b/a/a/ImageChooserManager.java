// Stand-in for the image chooser library (not available; obfuscated as com.b.a.a): the chooser.
// Chooser type = request code: 291 picks an image (ACTION_GET_CONTENT, image/*), 294 takes a picture
// (MediaStore.ACTION_IMAGE_CAPTURE writing to a new MediaStore image given as EXTRA_OUTPUT; choose returns
// that content Uri as the media path), started with activity.startActivityForResult. Submitting the result
// copies the returned content (data Uri; for a capture without one, the MediaStore image) into a new file
// in <external cache dir, else cache dir>/<folder>/ and calls the listener's onImageChosen, or onError with a message.
// No thumbnail is made: the thumbnail path is the image's own path.
package com.b.a.a;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {
	public static final int PICK_PICTURE = 291;
	public static final int CAPTURE_PICTURE = 294;

	private final Activity activity;
	private final int type;
	private final String folder;
	private ImageChooserListener listener;
	private String captureUri;

	/**
	 * This stub ignores createThumbnails, while the library makes thumbnails when it is true.
	 */
	public ImageChooserManager(Activity activity, int type, String folder, boolean createThumbnails) {
		this.activity = activity;
		this.type = type;
		this.folder = folder;
	}

	// set the listener
	public void setImageChooserListener(ImageChooserListener listener) {
		this.listener = listener;
	}

	// reinitialize with the media path (capture Uri) kept from choose()
	public void reinitialize(String path) {
		captureUri = path;
	}

	// choose: starts the picker or the camera; returns the media path: the capture Uri (null when picking)
	public String choose() throws Exception {
		if (type == PICK_PICTURE) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			activity.startActivityForResult(intent, PICK_PICTURE);
			return null;
		} else if (type == CAPTURE_PICTURE) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			captureUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values).toString();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(captureUri));
			activity.startActivityForResult(intent, CAPTURE_PICTURE);
			return captureUri;
		}
		throw new IllegalArgumentException("Unknown chooser type: " + type);
	}

	// submit the activity result
	public void submit(int requestCode, Intent data) {
		if (requestCode != type) {
			listener.onError("Request code " + requestCode + " does not match the chooser type " + type);
			return;
		}
		Uri uri;
		if (data != null && data.getData() != null) {
			uri = data.getData();
		} else if (type == CAPTURE_PICTURE && captureUri != null) {
			uri = Uri.parse(captureUri);
		} else {
			listener.onError("No image was returned");
			return;
		}
		String path;
		try {
			path = copy(uri);
		} catch (IOException e) {
			listener.onError("Could not read the chosen image: " + e.getMessage());
			return;
		}
		// This stub copies the image and calls the listener on the caller's thread. The library
		// does this on a worker thread, so its callbacks arrive off the UI thread.
		listener.onImageChosen(new ChosenImage(path, path));
	}

	private File directory() {
		File base = activity.getExternalCacheDir();
		if (base == null) {
			base = activity.getCacheDir();
		}
		File directory = new File(base, folder);
		directory.mkdirs();
		return directory;
	}

	private String copy(Uri uri) throws IOException {
		File file = new File(directory(), "IMG_" + System.currentTimeMillis() + ".jpg");
		InputStream in = activity.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("no content at " + uri);
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return file.getAbsolutePath();
	}
}
