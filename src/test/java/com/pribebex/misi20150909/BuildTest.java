package com.pribebex.misi20150909;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.pribebex.library.ViewIds;
import com.pribebex.library.widget.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's manifest and resources: the launcher and the library's numeric ids. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
	@Test
	public void launcherIsSplashAndLibraryIdsMatchResources() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

		LoadingDialog dialog = new LoadingDialog(app);
		dialog.setMessage(R.string.loading);
		TextView text = (TextView) dialog.findViewById(ViewIds.loading_text);
		assertNotNull(text);
		assertEquals("正在加载…", text.getText().toString());
	}
}
