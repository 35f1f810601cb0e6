/*
 * Lets the user pick a gallery photo or take a camera picture, then shows its thumbnail as the
 * background of the view whose id was passed in and keeps the original file path for getImagePath.
 * A click opens ImageChooserDialog, and chooseImage or takePicture then build an
 * ImageChooserManager, launch it and set the choosing flag. When onActivityResult arrives, the
 * result goes to the manager only while that flag is set, and the manager answers through
 * onImageChosen or onError. chooserType, mediaPath, uploaderId and choosing are saved and restored
 * so that initChooser can rebuild the manager after the activity is recreated.
 */
package com.pribebex.misi20150909.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.b.a.a.ChosenImage;
import com.b.a.a.ImageChooserListener;
import com.b.a.a.ImageChooserManager;
import com.pribebex.library.widget.ToastBuilder;

/**
 * 图片选择控件
 */
public class MXImageUploader extends MXView implements ImageChooserListener {

	private ImageChooserManager chooser;
	private int chooserType;
	/**
	 * Path returned by choose(), handed back to reinitialize when a new manager is built after
	 * recreation.
	 */
	private String mediaPath;
	private String imagePath;
	// 本控件打开了选图/拍照，结果归它
	private boolean choosing;
	/**
	 * Id of the view that receives the chosen image in onImageChosen, looked up with findViewById
	 * rather than assumed to be this view.
	 */
	int uploaderId;

	public MXImageUploader(Context context, MXView parent) {
		super(context, parent);
		setOnClickListener(this);
	}

	/**
	 * Rebuilds the manager from the restored chooserType and mediaPath when chooser is null after
	 * recreation.
	 */
	private void initChooser() {
		chooser = new ImageChooserManager((Activity) getContext(), chooserType, "MXAPP", true);
		chooser.setImageChooserListener(this);
		chooser.reinitialize(mediaPath);
	}

	/**
	 * The flag is set only after choose() returns, so a launch that throws leaves choosing false,
	 * dismisses the loading dialog and reports through onError.
	 */
	public void chooseImage(int imageUploaderId) {
		showLoadingDialog();
		uploaderId = imageUploaderId;
		chooserType = ImageChooserManager.PICK_PICTURE;
		chooser = new ImageChooserManager((Activity) getContext(), ImageChooserManager.PICK_PICTURE, "MXAPP",
				true);
		chooser.setImageChooserListener(this);
		try {
			mediaPath = chooser.choose();
			choosing = true;
		} catch (Exception e) {
			e.printStackTrace();
			dismissLoadingDialog();
			onError(e.getMessage());
		}
	}

	public String getImagePath() {
		return imagePath;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other uploaders that get the same result skip it, because only the one that launched the
		// chooser has choosing set.
		if (resultCode == Activity.RESULT_OK && choosing) {
			// 291: 相册选图, 294: 拍照
			if (requestCode == ImageChooserManager.PICK_PICTURE
					|| requestCode == ImageChooserManager.CAPTURE_PICTURE) {
				if (chooser == null) {
					initChooser();
				}
				showLoadingDialog();
				chooser.submit(requestCode, data);
			}
		}
		// Cleared for both request codes whatever the result code, so a cancelled pick or capture
		// also ends the session.
		if (requestCode == ImageChooserManager.PICK_PICTURE || requestCode == ImageChooserManager.CAPTURE_PICTURE) {
			choosing = false;
		}
		dismissLoadingDialog();
	}

	@Override
	public void onClick(View v) {
		ImageChooserDialog chooserDialog = new ImageChooserDialog(this);
		chooserDialog.show();
	}

	@Override
	public void onError(String error) {
		ToastBuilder.make(getContext()).setText(error).show();
	}

	@Override
	public void onImageChosen(final ChosenImage chosenImage) {
		((Activity) getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Runs on the UI thread because it changes views.
				MXImageUploader imageView = (MXImageUploader) findViewById(uploaderId);
				imageView.setBackground("file://" + chosenImage.getFileThumbnail());
				imageView.setImagePath(chosenImage.getFilePathOriginal());
				dismissLoadingDialog();
			}
		});
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("chooser_type")) {
				chooserType = savedInstanceState.getInt("chooser_type");
			}
			if (savedInstanceState.containsKey("media_path")) {
				mediaPath = savedInstanceState.getString("media_path");
			}
			if (savedInstanceState.containsKey("imageuploader_id")) {
				uploaderId = savedInstanceState.getInt("imageuploader_id");
			}
			// Read without containsKey, because getBoolean gives false when the key is absent and
			// onSaveInstanceState writes it only when true.
			choosing = savedInstanceState.getBoolean("choosing");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("chooser_type", chooserType);
		outState.putString("media_path", mediaPath);
		outState.putInt("imageuploader_id", uploaderId);
		if (choosing) {
			outState.putBoolean("choosing", true);
		}
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * Same flow as chooseImage, but it launches the camera with CAPTURE_PICTURE.
	 */
	public void takePicture(int imageUploaderId) {
		showLoadingDialog();
		uploaderId = imageUploaderId;
		chooserType = ImageChooserManager.CAPTURE_PICTURE;
		chooser = new ImageChooserManager((Activity) getContext(), ImageChooserManager.CAPTURE_PICTURE, "MXAPP",
				true);
		chooser.setImageChooserListener(this);
		try {
			mediaPath = chooser.choose();
			choosing = true;
		} catch (Exception e) {
			e.printStackTrace();
			dismissLoadingDialog();
			onError(e.getMessage());
		}
	}
}
