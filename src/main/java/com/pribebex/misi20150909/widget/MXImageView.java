/*
 * Shows one image inside an MXView, either as a ScalableImageView fitted to the centre or as a
 * plain ImageView stretched to fill. The picture comes from a bound field, from the data source
 * address, or from the background_image attribute as a fallback. The base class background is used
 * only when neither field nor data_src is set, or when the data source is "MARK_NULL". setDrawable
 * sizes the inner view from the attribute width and height, where -2 means that side is derived
 * from the bitmap.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import b.a.a.a.ScalableImageView;

import com.alibaba.fastjson.JSONException;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.ImgAttr;
import com.pribebex.misi20150909.utils.MXUtils;

/**
 * MXImageView 图片控件
 */
public class MXImageView extends MXView {

	private ImageView imageView;
	private boolean customImage;

	public MXImageView(Context context, MXView parent, boolean customImage) {
		super(context, parent);
		this.customImage = customImage;
		if (this.customImage) {
			imageView = new ScalableImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		addView(imageView);
	}

	/**
	 * Skipped when a field or data_src is set, so the base background cannot overwrite the bound
	 * image.
	 */
	@Override
	public void invalidateBackground() {
		if (TextUtils.isEmpty(getAttr().getField())
				&& TextUtils.isEmpty(getAttr().getData_src())) {
			super.invalidateBackground();
		}
	}

	@Override
	public void invalidateField() {
		String fieldName = getAttr().getField();
		if (!TextUtils.isEmpty(fieldName)) {
			try {
				// A JSONException from fieldAttribute means the field is a direct value, which is
				// parsed with parseClause. A non-empty result is used as the image address, and
				// anything else falls back to background_image.
				if (!fieldAttribute(fieldName)) {// 当fieldAttribute()返回false，表示不应用该属性，就要隐藏掉
					imageView.setImageDrawable(null);
					setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				// 否则字段是个直接的值
				setVisibility(View.VISIBLE);
				String mediaData = MXUtils.parseClause(this, getJson(), fieldName);
				if (mediaData != null && !TextUtils.isEmpty(mediaData)) {
					// 转成图片路径
					setBackground(mediaData);
				} else {
					// 否则元素的background_image属性当作空值图片
					setBackground(getAttr().getBackground_image());
				}
			}
		}
	}

	@Override
	public void invalidateLayout() {// 以防单一元素空值隐藏
		// Only for a failed data source, and only with nullhide set, the view is hidden when no
		// drawable ended up in the image view.
		if ("MARK_NULL".equals(getDataSrc())) {
			super.invalidateLayout();
			if (((ImgAttr) getAttr()).isNullhide()) {
				if (imageView.getDrawable() == null) {
					setVisibility(View.GONE);
				} else {
					setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void loadDataSrc() {
		// Otherwise the data source string itself is taken as the image address.
		if ("MARK_NULL".equals(getDataSrc())) {// 数据源加载失败则当作啥数据源都没有加载父类背景
			super.invalidateBackground();
		} else {// 是图片地址
			setBackground(getDataSrc());
		}
	}

	@Override
	public boolean setDrawable(Drawable drawable) {
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				int width = getAttr().getWidth();
				int height = getAttr().getHeight();
				// For example, with width -2, height 100 and a 400x200 bitmap, width becomes
				// 100/200*400 = 200. When both are -2 the bitmap's own size is used. The params
				// are set only when a side is -2, placing the image at 0,0. The method returns
				// true for every input.
				if (width == -2
						|| height == -2) {// 图片根据attr的width或height自动缩放
					if (width == -2
							&& height == -2) {
						width = bitmap.getWidth();
						height = bitmap.getHeight();
					} else if (width == -2) {
						width = (int) (height * 1F / bitmap.getHeight() * bitmap
								.getWidth());
					} else if (height == -2) {
						height = (int) (width * 1F / bitmap.getWidth() * bitmap
								.getHeight());
					}
					AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
							width, height, 0, 0);
					imageView.setLayoutParams(params);
				}
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageDrawable(drawable);
			}
		} else {
			imageView.setImageDrawable(null);
		}
		return true;
	}

	@Override
	public void setTreeNode(TreeNode node) {
		super.setTreeNode(node);
		String scaleType = getAttr().getScale_type();
		// Only "aspectfill" switches to CENTER_CROP; any other value keeps the scale type chosen
		// in the constructor.
		if (!TextUtils.isEmpty(scaleType) && "aspectfill".equals(scaleType)) {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}
}
