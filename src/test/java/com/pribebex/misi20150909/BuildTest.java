/*
 * Checks that the manifest's launcher is SplashActivity and that the library's id classes hold the
 * same numbers as the app's R classes. The loading dialog is one live sample: the text view it
 * finds by a library id must show the loading string. Then every public field of each library id
 * class must name an R field with an equal int, compared by reflection.
 */
package com.pribebex.misi20150909;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.pribebex.library.DrawableIds;
import com.pribebex.library.LayoutIds;
import com.pribebex.library.RawIds;
import com.pribebex.library.StyleIds;
import com.pribebex.library.ViewIds;
import com.pribebex.library.widget.LoadingDialog;

import java.lang.reflect.Field;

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

		Class<?>[][] pairs = {{LayoutIds.class, R.layout.class}, {ViewIds.class, R.id.class}, {RawIds.class, R.raw.class},
				{StyleIds.class, R.style.class}, {DrawableIds.class, R.drawable.class}};
		for (Class<?>[] pair : pairs) {
			for (Field field : pair[0].getFields()) {
				try {
					assertEquals(field.getName(), field.getInt(null), pair[1].getField(field.getName()).getInt(null));
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(field.getName(), e);
				}
			}
		}
	}
}
