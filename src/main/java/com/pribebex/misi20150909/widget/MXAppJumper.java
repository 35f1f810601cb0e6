/*
 * Makes a text view that, on click, resolves a package and activity name from its attributes
 * against the current JSON and starts that activity. If the package is not installed or the
 * activity cannot be started, it opens the resolved download URL with a view intent instead.
 */
package com.pribebex.misi20150909.widget;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.pribebex.library.attr.AppJumperAttr;
import com.pribebex.misi20150909.utils.MXUtils;

public class MXAppJumper extends MXTextView {

	public MXAppJumper(Context context, MXView parentView) {
		super(context, parentView);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppJumperAttr attr = (AppJumperAttr) getAttr();
				PackageManager packageManager = getContext().getPackageManager();
				try {
					String pkgName = MXUtils.parseClause(MXAppJumper.this, getJson(), attr.getAndroid_app_package());
					String mainActivity = MXUtils.parseClause(MXAppJumper.this, getJson(), attr.getAndroid_app_main_activity());
					// Throws NameNotFoundException when the package is absent, which sends control
					// to the download branch before any intent is built.
					packageManager.getPackageInfo(pkgName, 0);
					Intent intent = new Intent();
					ComponentName comp = new ComponentName(pkgName, mainActivity);
					intent.setComponent(comp);
					getContext().startActivity(intent);
				} catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
					String installUrl = MXUtils.parseClause(MXAppJumper.this, getJson(), attr.getAndroid_download_url());
					if (!TextUtils.isEmpty(installUrl)) {
						Uri uri = Uri.parse(installUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						// If nothing can open the URL either, the click ends silently.
						try {
							getContext().startActivity(intent);
						} catch (ActivityNotFoundException e1) {
						}
					}
				}
			}
		});
	}
}
