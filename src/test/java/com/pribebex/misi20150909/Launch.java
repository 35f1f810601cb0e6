package com.pribebex.misi20150909;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start for a person (README): the launcher under Robolectric against the platform server stand-in,
 * then the steps given in -Dsteps ("click ID; type ID=TEXT; select ID N; back; wait MS; start"), printing the screen after each.
 * Not one of the tests (its name doesn't end in Test): run it with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void run() throws java.io.IOException {
		// The server is filled before the app opens, so its first requests already get these
		// answers.
		serve(System.getProperty("serve", ""));
		Host host = Host.open();
		System.out.println(host.screen());
		// An empty -Dsteps gives one empty step, which is skipped; a step's text can never hold
		// ';'.
		for (String step : System.getProperty("steps", "").split(";")) {
			step = step.trim();
			if (step.isEmpty()) continue;
			// The limit of 2 keeps everything after the first space in words[1], so "select ID N"
			// still carries "ID N". A step that needs an argument but has none throws here or
			// below.
			String[] words = step.split(" ", 2);
			if ("click".equals(words[0])) host.click(words[1]);
			else if ("type".equals(words[0])) host.type(words[1].substring(0, words[1].indexOf('=')), words[1].substring(words[1].indexOf('=') + 1));
			else if ("back".equals(words[0])) host.back();
			else if ("start".equals(words[0])) host = Host.open();
			else if ("wait".equals(words[0])) host.follow(Long.parseLong(words[1]));
			else if ("press".equals(words[0])) host.press(words[1]);
			else if ("pick".equals(words[0])) host.pick(words[1]);
			else if ("select".equals(words[0])) host.select(words[1].split(" ")[0], Integer.parseInt(words[1].split(" ")[1]));
			else if ("tap".equals(words[0])) host.tap(words[1].split(" ")[0], Integer.parseInt(words[1].split(" ")[1]));
			else if ("scan".equals(words[0])) com.google.zxing.integration.android.ScanActivity.nextContent = words[1];
			else if ("install".equals(words[0])) installApp(host, words[1]);
			else if ("open".equals(words[0])) System.out.println(open(host, words[1]));
			else if ("drag".equals(words[0])) host.drag(words[1].split(" ")[0], Float.parseFloat(words[1].split(" ")[1]), Float.parseFloat(words[1].split(" ")[2]));
			else if ("look".equals(words[0])) System.out.print(look(host.find(words[1]), ""));
			else if ("push".equals(words[0]) || "pushopen".equals(words[0])) push(host, words[0], words.length > 1 ? words[1] : "");
			else account(host, words[0], words[1].split(" "));
			// The toast line is added only when there is a toast and the screen dump does not
			// already show one.
			System.out.println("> " + step + "\n" + host.screen() + (host.screen().contains("\n-- toast") || Host.toast() == null ? "" : "-- toast \"" + Host.toast() + "\"\n"));
		}
	}

	/** -Dserve="PATH CONTENT; PATH FILE; ...": the server stand-in answers PATH ([http_json]) with data.content CONTENT, or with the bytes of FILE. */
	static void serve(String items) throws java.io.IOException {
		for (String item : items.split(";")) {
			// Only the first space splits, so CONTENT may hold spaces. An empty item has no second
			// part and is skipped.
			String[] pair = item.trim().split(" ", 2);
			if (pair.length < 2) continue;
			// If the second part names an existing file, its bytes are served rather than the
			// text.
			if (new java.io.File(pair[1]).isFile()) com.pribebex.platform.PlatformServer.start().putFile(pair[0], java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(pair[1])));
			else com.pribebex.platform.PlatformServer.start().putContent(pair[0], pair[1]);
		}
	}

	/**
	 * Ids are kept in posting order for the whole run, across "start". "pushopen N" reads index
	 * N-1.
	 */
	private static final java.util.List<Integer> pushes = new java.util.ArrayList<>();

	/** "push TITLE=ALERT [EXTRA]": the JPush stand-in delivers a notification with its extra JSON (printed as posted);
	 * "pushopen [N]": the person taps the N-th (from 1) notification posted, or the latest. */
	static void push(Host host, String step, String arg) {
		android.content.Context app = host.top().getApplicationContext();
		String[] words = arg.split(" ", 2);
		// TITLE ends at the first space, so neither TITLE nor ALERT can hold a space. A stopped
		// push returns 0, and "pushopen" never posts.
		int id = "push".equals(step) ? cn.jpush.android.api.JPushInterface.pushNotification(app, words[0].substring(0, words[0].indexOf('=')), words[0].substring(words[0].indexOf('=') + 1), words.length > 1 ? words[1] : null) : 0;
		if (id != 0) pushes.add(id); // 0: not posted, push is stopped
		else if ("pushopen".equals(step)) cn.jpush.android.api.JPushInterface.openNotification(app, pushes.get(arg.isEmpty() ? pushes.size() - 1 : Integer.parseInt(arg) - 1));
		// Robolectric only records the start. The activity is built here as SplashActivity, put on
		// the host's stack, and given up to 20 s to finish.
		android.content.Intent started = org.robolectric.Shadows.shadowOf((android.app.Application) app).getNextStartedActivity();
		if (started != null) {
			SplashActivity splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class, started).setup().get();
			host.stack.add(splash);
			Host.waitFor(splash::isFinishing, 20000);
		}
		host.follow(500);
		System.out.println("-- posted notifications after " + step + " " + arg);
		// Every notification posted so far is listed, not just the new one.
		for (android.app.Notification n : org.robolectric.Shadows.shadowOf((android.app.NotificationManager) app.getSystemService("notification")).getAllNotifications())
			System.out.println("-- notification \"" + n.extras.getString(android.app.Notification.EXTRA_TITLE) + "\" \"" + n.extras.getString(android.app.Notification.EXTRA_TEXT) + "\"");
	}

	/** "install PACKAGE": an app with that package is installed on the device. */
	static void installApp(Host host, String packageName) {
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = packageName;
		// After this, package manager lookups find the package, so the app's "is it installed"
		// checks succeed.
		org.robolectric.Shadows.shadowOf(host.top().getPackageManager()).installPackage(info);
	}

	/** "open ID": clicks a view that hands over to another app (browser, installed app); returns the intent it started. */
	static String open(Host host, String id) {
		host.find(id).performClick();
		org.robolectric.Shadows.shadowOf(host.top()).getNextStartedActivityForResult();
		// The for-result record is read and dropped. A click that starts nothing prints "started
		// null".
		return "started " + org.robolectric.Shadows.shadowOf(host.top()).getNextStartedActivity();
	}

	/** "look ID": what a view shows besides text: visibility, image and background sizes, web page, a picker's items, running animation. */
	static String look(android.view.View view, String indent) {
		// 0 is View.VISIBLE, so both INVISIBLE and GONE print "(not visible)".
		StringBuilder out = new StringBuilder(indent + view.getClass().getSimpleName() + (view.getVisibility() == 0 ? "" : " (not visible)"));
		// Drawables without an intrinsic size, such as a ColorDrawable, print -1x-1.
		if (view.getBackground() != null) out.append(" background " + view.getBackground().getClass().getSimpleName() + " " + view.getBackground().getIntrinsicWidth() + "x" + view.getBackground().getIntrinsicHeight());
		if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null)
			out.append(" image " + ((android.widget.ImageView) view).getDrawable().getIntrinsicWidth() + "x" + ((android.widget.ImageView) view).getDrawable().getIntrinsicHeight() + " in " + view.getLayoutParams().width + "x" + view.getLayoutParams().height);
		if (view instanceof android.webkit.WebView) {
			org.robolectric.shadows.ShadowWebView web = org.robolectric.Shadows.shadowOf((android.webkit.WebView) view);
			// Once loadDataWithBaseURL has been called, its html is shown instead of the last URL.
			out.append(web.getLastLoadDataWithBaseURL() != null ? " html " + web.getLastLoadDataWithBaseURL().data : " url " + web.getLastLoadedUrl());
		}
		if (view instanceof android.widget.Spinner) {
			android.widget.Spinner spinner = (android.widget.Spinner) view;
			out.append(" items");
			// For example: " items a,b,c (selected 1)".
			for (int i = 0; i < spinner.getCount(); i++) out.append(i == 0 ? " " : ",").append(spinner.getItemAtPosition(i));
			out.append(" (selected ").append(spinner.getSelectedItemPosition()).append(')');
		}
		if (view.getAnimation() != null) out.append(" animation " + view.getAnimation().computeDurationHint() + " ms");
		out.append('\n');
		// Each level of children is indented two more spaces.
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) out.append(look(((android.view.ViewGroup) view).getChildAt(i), indent + "  "));
		return out.toString();
	}

	/** Account steps: "member NAME PASSWORD TELEPHONE EMAIL" (the server stand-in gets a member), "qq OPENID NICKNAME GENDER",
	 * "sina UID SCREEN_NAME GENDER" (the sign-in stand-ins get an account), "sms ID=TELEPHONE" (types the code the stand-in
	 * sent to that phone), "elsewhere NAME=PASSWORD" (the member logs in on another device), "tencent NAME" (the Tencent Weibo
	 * stand-in gets an account), "groupon ID PRODUCTID" (the server stand-in gets a group-buy), "location LAT LNG" (the device's location). */
	static void account(Host host, String step, String[] args) {
		// Each step reads its arguments by position; too few arguments throw.
		if ("member".equals(step)) com.pribebex.platform.PlatformServer.start().addMember(args[0], args[1], args[2], args[3]);
		else if ("qq".equals(step)) com.tencent.tauth.Tencent.setAccount(args[0], "qq-" + args[0], args[1], "http://app.vendor.example/qq.png", args[2]);
		else if ("sina".equals(step)) com.sina.weibo.sdk.auth.sso.SsoHandler.setAccount(args[0], "sina-" + args[0], args[1], "http://app.vendor.example/sina.png", args[2], "北京");
		else if ("sms".equals(step)) host.type(args[0].split("=")[0], com.pribebex.platform.PlatformServer.start().getSmsCode(args[0].split("=")[1]));
		else if ("elsewhere".equals(step)) elsewhere(args[0].split("=")[0], args[0].split("=")[1]);
		else if ("tencent".equals(step)) com.tencent.weibo.sdk.android.component.sso.AuthHelper.setAccount(args[0], "open-" + args[0], "tencent-" + args[0]);
		else if ("groupon".equals(step)) com.pribebex.platform.PlatformServer.start().putGroupon(args[0], args[1]);
		else if ("location".equals(step)) location(host, Double.parseDouble(args[0]), Double.parseDouble(args[1]));
		else throw new IllegalArgumentException("unknown step " + step);
	}

	/** The device's last known (GPS) location, which the AMap stand-in hands on. */
	static void location(Host host, double latitude, double longitude) {
		android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		// Only the GPS provider gets this location; other providers keep their earlier one.
		org.robolectric.Shadows.shadowOf((android.location.LocationManager) host.top().getApplicationContext().getSystemService(android.content.Context.LOCATION_SERVICE)).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
	}

	/** Another device logs the member in (its session replaces the app's); returns the answer. */
	static String elsewhere(String username, String password) {
		try {
			java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL("http://app.vendor.example//index.php?g=API&m=MemberRegisterLogin").openConnection();
			connection.setDoOutput(true);
			// The username is URL-encoded, and the password is sent only as its MD5 digest.
			connection.getOutputStream().write(("type=2&source=5&username=" + java.net.URLEncoder.encode(username, "UTF-8") + "&password="
					+ com.tencent.mm.algorithm.MD5.getMessageDigest(password.getBytes("UTF-8"))).getBytes("UTF-8"));
			// Reading the answer makes the request go out. IOException is rethrown unchecked, so
			// account needs no throws clause.
			return new String(connection.getInputStream().readAllBytes(), "UTF-8");
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}
}
