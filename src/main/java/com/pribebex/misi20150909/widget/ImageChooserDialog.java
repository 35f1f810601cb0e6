/*
 * Shows a full-screen translucent dialog whose buttons either close it or pass the choice back to
 * the uploader that opened it: pick an existing image or take a new picture, tagged with the
 * uploader's id.
 */
package com.pribebex.misi20150909.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pribebex.misi20150909.R;

public class ImageChooserDialog extends Dialog implements View.OnClickListener {
	private View closeButton,pictureButton,takePictureButton;
	private Context context;
	private MXImageUploader uploader;
	/**
	 * Read once in the constructor, so the id sent back is the uploader's id at construction time.
	 */
	private int uploaderId;
	public ImageChooserDialog(MXImageUploader uploader) {
		super(uploader.getContext(), android.R.style.Theme_Translucent_NoTitleBar);
		this.uploader=uploader;
		this.context=uploader.getContext();
		this.uploaderId=uploader.getId();
		View view = LayoutInflater.from(context).inflate(R.layout.image_chooser_dialog, null);
		setContentView(view);
		closeButton=view.findViewById(R.id.btnClose);
		pictureButton=view.findViewById(R.id.btnPicture);
		takePictureButton=view.findViewById(R.id.btnTakePicture);
		closeButton.setOnClickListener(this);
		pictureButton.setOnClickListener(this);
		takePictureButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Each action branch dismisses after delegating; clicks from any other view are ignored.
		if(v.getId()==R.id.btnClose){
			dismiss();
		}else if(v.getId()==R.id.btnPicture){
			uploader.chooseImage(uploaderId);
			dismiss();
		}else if(v.getId()==R.id.btnTakePicture){
			uploader.takePicture(uploaderId);
			dismiss();
		}
	}
}
