package com.pribebex.misi20150909;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pribebex.misi20150909.widget.MXView;
import com.pribebex.platform.PlatformServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Robolectric as the app's host: set-up, the launcher, waiting and reading the screen. */
public class Host {
	/** LocalActivityManager under SDK 35 needs the SDK-sandbox activity flag turned off (host set-up). */
	public static void setUp() {
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
				new com.android.sdksandbox.flags.FeatureFlagsImpl());
		// Must run before any activity is built; open calls this first.
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Runs the main looper (and its clock) until the condition holds; background HTTP threads go on meanwhile. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		// The timeout runs on the wall clock, while each pass moves the looper clock 50 ms, so
		// looper time can run well ahead of real time.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// Checked after every step, so even a timeout of 0 checks once; returns false on
			// timeout or interrupt.
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try {
				// The pause lets background threads post their answers to the main looper.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Lets queued work and HTTP answers settle for the given time. */
	public static void settle(long ms) {
		// The condition never holds, so this always uses up the full time.
		waitFor(() -> false, ms);
	}

	/** The next activity an activity started, waiting for it. */
	public static Intent nextStarted(Activity from, long timeoutMs) {
		Intent[] next = new Intent[1];
		// An array because a lambda cannot assign a local; next takes the record off, so each
		// start is seen once.
		waitFor(() -> (next[0] = next(from) == null ? null : lastStarted.intent) != null, timeoutMs);
		return next[0];
	}

	private static org.robolectric.shadows.ShadowActivity.IntentForResult lastStarted;

	/** Takes the next started activity off Robolectric's two records of it (every start is in both). */
	private static org.robolectric.shadows.ShadowActivity.IntentForResult next(Activity any) {
		lastStarted = shadowOf(any).getNextStartedActivityForResult();
		// The plain record is taken too, to keep both in step; otherwise it would later return a
		// start already handled.
		if (lastStarted != null) shadowOf(any).getNextStartedActivity();
		return lastStarted;
	}

	/** Starts the app from its launcher: MXApplication, SplashActivity, then the framework page it opens. */
	public static MXTabActivity launch() {
		Activity first = open().top();
		if (!(first instanceof MXTabActivity)) throw new AssertionError("the splash did not open the framework: " + first);
		return (MXTabActivity) first;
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

	/** The activities on screen, as a person sees them: the launcher's framework page, then what it opens. */
	public final List<Activity> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();

	public Host(Activity first) {
		stack.add(first);
		// -1 marks an activity not started for a result, so closing it hands nothing back.
		requestCodes.add(-1);
	}

	/** Starts the app from its launcher and follows it to its framework page. */
	public static Host start() {
		return new Host(launch());
	}

	public Activity top() {
		return stack.get(stack.size() - 1);
	}

	public MXTabActivity tabs() {
		// The bottom of the stack; this cast throws when the bottom is not the framework, e.g. on
		// the company page.
		return (MXTabActivity) stack.get(0);
	}

	/** The page on top: the framework's current page, or the page activity above it. */
	public MXActivity page() {
		Activity top = top();
		return top instanceof MXTabActivity ? ((MXTabActivity) top).getCurrentTabEntity().getTopActivity() : (MXActivity) top;
	}

	/** A view by its MX id: on the top page, then in the framework. */
	public MXView find(String mxId) {
		MXView view = page().findChildByMXId(mxId);
		// The framework's own views count only while the framework itself is on top.
		if (view == null && top() instanceof MXTabActivity) view = tabs().findChildByMXId(mxId);
		if (view == null) throw new AssertionError("no view " + mxId + " on screen:\n" + screen());
		return view;
	}

	public Host click(String mxId) {
		find(mxId).performClick();
		return follow(400);
	}

	public Host type(String mxId, String text) {
		editText(find(mxId)).setText(text);
		return follow(100);
	}

	private static EditText editText(View view) {
		if (view instanceof EditText) return (EditText) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = editText(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	public Host back() {
		// Down and up are both sent, as a person's press would be, for back handling that acts on
		// either.
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return follow(400);
	}

	/** Lets the app work for a while, opens the activities it started and closes the ones it finished, handing on results. */
	public Host follow(long ms) {
		settle(ms);
		boolean changed = true;
		// Repeats until a pass changes nothing, so a chain of starts and finishes resolves in one
		// call.
		while (changed) {
			changed = false;
			org.robolectric.shadows.ShadowActivity.IntentForResult forResult = next(top());
			Intent intent = forResult != null ? forResult.intent : null;
			// Intents without a component, such as implicit ones, have already been taken off the
			// record and open nothing.
			if (intent != null && intent.getComponent() != null) {
				try {
					Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
					stack.add(Robolectric.buildActivity(type, intent).setup().get());
					requestCodes.add(forResult.requestCode);
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				settle(300);
				changed = true;
			}
			if (stack.size() > 1 && stack.get(0).isFinishing()) { // the splash that opened the next screen is gone
				stack.remove(0);
				requestCodes.remove(0);
			}
			// size > 1 keeps the bottom activity: the framework is never popped here.
			if (stack.size() > 1 && top().isFinishing()) {
				Activity done = stack.remove(stack.size() - 1);
				int code = requestCodes.remove(requestCodes.size() - 1);
				// Only starts made for a result hand one back; plain starts are recorded with -1.
				if (code >= 0) {
					// Called by reflection because onActivityResult is protected.
					ReflectionHelpers.callInstanceMethod(Activity.class, top(), "onActivityResult", ClassParameter.from(int.class, code),
							ClassParameter.from(int.class, shadowOf(done).getResultCode()), ClassParameter.from(Intent.class, shadowOf(done).getResultIntent()));
				}
				settle(300);
				changed = true;
			}
		}
		return this;
	}

	/** What the screen shows: the top activity's views, an open dialog and the latest toast. */
	public String screen() {
		StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + (top() instanceof MXTabActivity || top() instanceof MXActivity ? " " + page().getPage() : "") + (top().isFinishing() ? " (finished)" : "") + "\n");
		out.append(dump(top().getWindow().getDecorView()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) out.append("-- dialog\n").append(dump(dialog.getWindow().getDecorView()));
		if (ShadowToast.getTextOfLatestToast() != null) out.append("-- toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
		return out.toString();
	}

	/** The latest toast's text, also of a toast showing its own TextView (the app's ToastBuilder); null if none. */
	public static String toast() {
		android.widget.Toast toast = ShadowToast.getLatestToast();
		// A toast built with its own TextView has no text in Robolectric's record, so the text is
		// read from the view.
		if (toast != null && toast.getView() instanceof TextView) return ((TextView) toast.getView()).getText().toString();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the view showing the given text (e.g. a button) in the open dialog. */
	public Host press(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? withText(dialog.getWindow().getDecorView(), text) : null;
		if (view == null) throw new AssertionError("no \"" + text + "\" in a dialog on screen:\n" + screen());
		view.performClick();
		return follow(400);
	}

	private static View withText(View view, String text) {
		// Hidden TextViews are skipped, so only text a person can see matches.
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/** The n-th (from 0) view on screen with that MX id, list rows included (find sees only a page's own views). */
	public MXView row(String mxId, int n) {
		List<MXView> found = new ArrayList<>();
		withId(top().getWindow().getDecorView(), mxId, found);
		// Counting from 0, n must be below the number found.
		if (found.size() <= n) throw new AssertionError("no view " + mxId + " #" + n + " on screen:\n" + screen());
		return found.get(n);
	}

	/** Clicks the n-th view on screen with that MX id (e.g. a button in a list row). */
	public Host tap(String mxId, int n) {
		row(mxId, n).performClick();
		return follow(400);
	}

	private static void withId(View view, String mxId, List<MXView> found) {
		// GONE subtrees are skipped, as in dump.
		if (view.getVisibility() == View.GONE) return;
		if (view instanceof MXView && mxId.equals(((MXView) view).getMXId())) found.add((MXView) view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) withId(((ViewGroup) view).getChildAt(i), mxId, found);
	}

	/** Chooses the n-th (from 0) item of a picker (its Spinner), as a person picks it from the drop-down. */
	public Host select(String mxId, int n) {
		((android.widget.Spinner) find(mxId).getChildAt(1)).setSelection(n);
		return follow(400);
	}

	/** A finger drags across the middle of the view by (dx, dy) and stops before lifting (no fling): scrolls, pulls to refresh. */
	public Host drag(String mxId, float dx, float dy) {
		View view = find(mxId);
		long t = android.os.SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 20 ms apart, each a tenth of the way: dy = -300 moves 30 px up per step.
		for (int i = 1; i <= 10; i++) view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		// Held at the end until 600 ms, then lifted at 620 ms, so the last velocity is near zero
		// and no fling starts.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 600, android.view.MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 620, android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		return follow(1000);
	}

	/** The gallery answers the app's request for a picture (ACTION_GET_CONTENT image/*) with the given file. */
	public Host pick(String file) {
		// Robolectric matches this to a request the app started for a result with the same intent.
		shadowOf(top()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.fromFile(new java.io.File(file))));
		return follow(400);
	}

	/** Whether the activity shows a dialog. */
	private static boolean shows(Activity activity) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog belongs to the activity when its context wraps that very activity.
		return dialog != null && dialog.isShowing() && ((android.content.ContextWrapper) dialog.getContext()).getBaseContext() == activity;
	}

	/** Starts the app from its launcher and follows it to the first screen the splash opens: the framework page, or a page before it
	 * (the company choice); or stays on the splash while it shows a dialog (a new version, out of service, an expired layout). */
	public static Host open() {
		setUp();
		PlatformServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Up to 20 s for the splash to start something or show a dialog.
		waitFor(() -> next(splash) != null || shows(splash), 20000);
		Intent next = lastStarted == null ? null : lastStarted.intent;
		if (next == null && shows(splash)) return new Host(splash);
		if (next == null) throw new AssertionError("the splash opened nothing");
		try {
			// Unlike follow, the splash is not kept: the host starts on the screen it opened.
			Host host = new Host(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
			settle(500);
			return host;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
