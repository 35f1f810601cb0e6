package com.pribebex.misi20150909;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribebex.misi20150909.widget.MXView;
import com.pribebex.platform.PlatformServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Robolectric as the app's host: set-up, the launcher, waiting and reading the screen. */
public class Host {
	/** LocalActivityManager under SDK 35 needs the SDK-sandbox activity flag turned off (host set-up). */
	public static void setUp() {
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
				new com.android.sdksandbox.flags.FeatureFlagsImpl());
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Runs the main looper (and its clock) until the condition holds; background HTTP threads go on meanwhile. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Lets queued work and HTTP answers settle for the given time. */
	public static void settle(long ms) {
		waitFor(() -> false, ms);
	}

	/** The next activity an activity started, waiting for it. */
	public static Intent nextStarted(Activity from, long timeoutMs) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
		return next[0];
	}

	/** Starts the app from its launcher: MXApplication, SplashActivity, then the framework page it opens. */
	public static MXTabActivity launch() {
		setUp();
		PlatformServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = nextStarted(splash, 20000);
		if (next == null || !MXTabActivity.class.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("the splash did not open the framework: " + next);
		MXTabActivity tabs = Robolectric.buildActivity(MXTabActivity.class, next).setup().get();
		settle(500);
		return tabs;
	}

	/** The view tree with MX ids and texts, one view a line. */
	public static String dump(View view) {
		StringBuilder out = new StringBuilder();
		dump(view, "", out);
		return out.toString();
	}

	private static void dump(View view, String indent, StringBuilder out) {
		if (view.getVisibility() == View.GONE) return;
		out.append(indent).append(view.getClass().getSimpleName());
		if (view instanceof MXView && ((MXView) view).getMXId() != null) out.append(" [").append(((MXView) view).getMXId()).append(']');
		if (view instanceof TextView) out.append(" \"").append(((TextView) view).getText()).append('"');
		out.append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ", out);
		}
	}
}
