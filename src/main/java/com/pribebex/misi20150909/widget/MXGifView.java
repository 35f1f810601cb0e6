/*
 * Shows an animated GIF in a MovieView. When the image is bundled, it is read from the app's
 * assets; otherwise it is fetched through the image loader and its cached file is decoded.
 * setBackground is the entry point. It normalises the URL, and the hash of the URL's UTF-8
 * encoding is both the lookup key in Global.assetImageHashes and the asset file name under img/.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.text.TextUtils;
import android.view.View;

import com.pribebex.library.widget.MovieView;
import com.pribebex.misi20150909.Global;
import com.pribebex.misi20150909.utils.MXUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MXGifView extends MXView {
	private static final String TAG = MXGifView.class.getSimpleName();
	MovieView movieView;

	public MXGifView(Context context, MXView parent) {
		super(context, parent);

		movieView = new MovieView(context);
		addView(movieView);
	}

	@Override
	public void setBackground(String src) {
		// An empty or null source leaves the current movie unchanged.
		if (!TextUtils.isEmpty(src)) {
			try {
				src = MXUtils.getHttpUrl(src);
				// Turns escaped \/ into / and then decodes unicode escapes, so the hash is
				// computed from the plain URL.
				src = src.replaceAll("\\\\/", "/");
				src = MXUtils.parseUnicode(src);
				String name = URLEncoder.encode(src, "UTF-8");
				int filename = name.hashCode();
				if (Global.assetImageHashes.contains(Integer.valueOf(filename))) {
					try {
						InputStream is = getContext().getAssets().open(
								"img/" + filename);
						movieView.setMovie(Movie.decodeStream(is));
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(src,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									// The loaded bitmap is ignored. The file in the loader's disc
									// cache is decoded again with Movie so that the animation is
									// kept rather than a single frame.
									String filepath = com.nostra13.universalimageloader.core.ImageLoader
											.getInstance().getDiscCache()
											.get(imageUri)
											.getAbsolutePath();
									movieView.setMovie(Movie
											.decodeFile(filepath));
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}
							});
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
