/*
 * Before MXApplication's own start-up runs, onCreate puts the app back to a fresh-process state.
 * It nulls cached singletons and gives static sets and lists new empty instances, all by
 * reflection. It unwraps a CrashHandler that is still the default uncaught-exception handler and
 * clears Global. Only then does it hook activity creation and hand over to super.onCreate().
 */
package com.pribebex.misi20150909;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.pribebex.library.TencentHelper;
import com.pribebex.library.widget.ToastBuilder;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.Count;
import com.pribebex.misi20150909.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashSet;

import org.robolectric.util.ReflectionHelpers;

/**
 * Host set-up: Robolectric runs every test in one JVM, so the app's process-wide singletons are set back
 * as a new process would have them before the app starts again; and the pages that MXTabActivity's
 * LocalActivityManager starts get their parent, as Android gives it (Robolectric's getParent() reads its own field).
 */
public class TestMXApplication extends MXApplication {
	@Override
	public void onCreate() {
		ReflectionHelpers.setStaticField(PreferenceUtils.class, "preferences", null);
		ReflectionHelpers.setStaticField(PreferenceUtils.class, "editor", null);
		ReflectionHelpers.setStaticField(ToastBuilder.class, "instance", null);
		ReflectionHelpers.setStaticField(MXDBHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(MXDBHelper.class, "tabActivities", new HashSet());
		ReflectionHelpers.setStaticField(User.class, "userInfo", null);
		ReflectionHelpers.setStaticField(User.class, "mxActivities", new HashSet());
		ReflectionHelpers.setStaticField(User.class, "mxTabActivities", new HashSet());
		ReflectionHelpers.setStaticField(Count.class, "instance", null);
		ReflectionHelpers.setStaticField(Count.class, "pendingParams", new ArrayList());
		ReflectionHelpers.setStaticField(TencentHelper.class, "tencent", null);
		// Restores the handler kept in the CrashHandler's defaultHandler field, so a CrashHandler
		// from an earlier test is not left installed as the default.
		if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)
			Thread.setDefaultUncaughtExceptionHandler(ReflectionHelpers.getField(Thread.getDefaultUncaughtExceptionHandler(), "defaultHandler"));
		ReflectionHelpers.setStaticField(CrashHandler.class, "instance", null);
		Global.clear();
		// This is registered before super.onCreate(), so it already covers any activity the app
		// creates during its own start-up.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle state) {
				// mParent is the field Activity.attach fills from its parent argument; for
				// top-level activities it is null and Robolectric's own value stays.
				Activity parent = ReflectionHelpers.getField(activity, "mParent");
				if (parent != null) shadowOf(activity).setParent(parent);
			}
			@Override public void onActivityCreated(Activity activity, Bundle state) {}
			@Override public void onActivityStarted(Activity activity) {}
			@Override public void onActivityResumed(Activity activity) {}
			@Override public void onActivityPaused(Activity activity) {}
			@Override public void onActivityStopped(Activity activity) {}
			@Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			@Override public void onActivityDestroyed(Activity activity) {}
		});
		// This is called last, so the app's start-up sees only the reset state.
		super.onCreate();
	}
}
