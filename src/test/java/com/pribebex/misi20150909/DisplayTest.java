/*
 * Starts the app on a layout of display and media widgets and checks what each widget shows,
 * fetches and runs. The widgets covered are HTTP-fed text, SQL-labelled image buttons, rich text,
 * a scratch card, a countdown, a roulette, scanning, an app jumper, images, a GIF, a QR code and a
 * web view. The platform server serves the layout, JSON content and image files, and it records
 * each request; request() searches that record to show that a fetch did or did not happen. image()
 * builds real encoded images so the image loader can decode them. The image caches and the server
 * are cleared before each test, and the scan result is cleared after it.
 */
package com.pribebex.misi20150909;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import b.a.a.a.ScalableImageView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.integration.android.ScanActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pribebex.misi20150909.utils.MXUtils;
import com.pribebex.misi20150909.widget.MXView;
import com.pribebex.platform.PlatformServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Display and media widgets on the pages of src/test/resources/display/display.json (展示-展示, 展示-媒体). */
@RunWith(RobolectricTestRunner.class)
public class DisplayTest {
	/**
	 * A single server instance serves the whole class, reset around each test.
	 */
	private final PlatformServer server = PlatformServer.start();

	@Before
	public void setUp() throws IOException {
		// The isInited guard means the caches are cleared only once the loader has been set up;
		// otherwise images loaded by an earlier test could satisfy a waitFor here.
		if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().clearMemoryCache();
		if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().clearDiscCache();
		server.reset();
		server.setLayoutDescription(new String(Files.readAllBytes(Paths.get("src/test/resources/display/display.json")), StandardCharsets.UTF_8));
	}

	@After
	public void tearDown() {
		server.reset();
		// nextContent is static, so a result left by one test would feed the next scan.
		ScanActivity.nextContent = null;
	}

	/**
	 * Encodes a blank RGB image of the given size in the given ImageIO format, so that served
	 * files decode to real dimensions.
	 */
	static byte[] image(String format, int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
		return out.toByteArray();
	}

	static String text(MXView view) {
		// These widgets hold their TextView as the first child; any other first child throws
		// ClassCastException.
		return ((TextView) view.getChildAt(0)).getText().toString();
	}

	static ImageView image(MXView view) {
		return (ImageView) view.getChildAt(0);
	}

	JSONObject request(String host, String path) {
		// Returns the first recorded request to that host and path, or null if none was made.
		return server.getRequests().stream().filter(r -> host.equals(r.getString("host")) && path.equals(r.getString("path"))).findFirst().orElse(null);
	}

	@Test
	public void textShowsItsHttpJsonContentThenItsCacheWhenTheServerFailsAndButtonItsSqlOverItsImages() throws IOException {
		server.putContent("display/notice", "\"今天下午三点停水\"");
		server.putFile("Public/Images/call.png", image("png", 30, 10));
		server.putFile("Public/Images/call_down.png", image("png", 30, 10));
		Host host = Host.start();
		// Content arrives asynchronously, so the text is polled for up to 5000 ms.
		assertTrue(Host.waitFor(() -> "今天下午三点停水".equals(text(host.find("展示-公告"))), 5000));
		MXView call = host.find("展示-电话");
		assertEquals("010-80000909", text(call));
		// the layout writes the images' slashes escaped (\/), as JSON text does
		assertTrue(Host.waitFor(() -> call.getBackground() instanceof StateListDrawable, 5000));

		setUp(); // the notice is gone from the server: the text shows what it cached
		Host again = Host.start();
		assertTrue(Host.waitFor(() -> "今天下午三点停水".equals(text(again.find("展示-公告"))), 5000));
	}

	@Test
	public void richTextShowsItsHtmlWithFullWidthImages() {
		Host host = Host.start();
		WebView web = (WebView) host.find("展示-富文本").getChildAt(0);
		// The HTML is loaded against a base URL, and each img tag gets width='100%' before
		// loading.
		assertEquals("http://richtext.example/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertEquals("<p>今日<b>特价</b><img width='100%' src=\"Public/Images/sale.png\"></p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void scratchCardShowsThePrizeItsSourceAnswersOnceItsShadeHasCome() throws IOException {
		server.putContent("display/lottery?op=draw", "{\"title\":\"恭喜\",\"result\":\"二等奖\"}");
		Host host = Host.start();
		MXView card = host.find("展示-刮刮卡");
		// The card's title and result are joined by a newline.
		assertTrue(Host.waitFor(() -> "恭喜\n二等奖".equals(text(card)), 5000));
		assertEquals(View.INVISIBLE, card.getVisibility()); // no shade image yet
		server.putFile("Public/Images/shade.png", image("png", 20, 6));
		// A fresh Host lets the card fetch its shade now that the server has the image.
		host = Host.start();
		MXView shaded = host.find("展示-刮刮卡");
		assertTrue(Host.waitFor(() -> shaded.getVisibility() == View.VISIBLE, 5000));
		assertEquals("恭喜\n二等奖", text(shaded));
	}

	int secondsLeft(MXView countdown) {
		StringBuilder digits = new StringBuilder();
		for (String id : new String[] {"天数百位数", "天数十位数", "天数个位数", "时间十位数", "时间个位数", "分钟十位数", "分钟个位数", "秒数十位数", "秒数个位数"})
			digits.append(text(countdown.findChildByMXId(id)));
		String d = digits.toString();
		// The nine digits read as ddd hh mm ss: "001020304" gives ((1 × 24 + 2) × 60 + 3) × 60 + 4
		// = 93784 seconds.
		return ((Integer.parseInt(d.substring(0, 3)) * 24 + Integer.parseInt(d.substring(3, 5))) * 60 + Integer.parseInt(d.substring(5, 7))) * 60 + Integer.parseInt(d.substring(7));
	}

	@Test
	public void countdownShowsTheTimeLeftEverySecondWhileItIsShown() {
		MXView countdown = Host.start().find("展示-倒计时");
		int left = secondsLeft(countdown);
		// The layout's target is 1 day 2 h 3 min 4 s; the 30-second window allows for time passed
		// before the first read.
		int set = ((24 + 2) * 60 + 3) * 60 + 4;
		assertTrue(left + "", left <= set && left > set - 30);
		Host.settle(2500);
		assertTrue(secondsLeft(countdown) < left);
		ViewGroup parent = (ViewGroup) countdown.getParent();
		// Once detached, the countdown stops ticking, so its reading is unchanged after 2500 ms.
		parent.removeView(countdown);
		left = secondsLeft(countdown);
		Host.settle(2500);
		assertEquals(left, secondsLeft(countdown));
		// Reattaching it resumes the ticking.
		parent.addView(countdown);
		Host.settle(2500);
		assertTrue(secondsLeft(countdown) < left);
	}

	@Test
	public void rouletteButtonSpinsWhenClicked() throws IOException {
		Host host = Host.start();
		host.click("展示-指针");
		// The spin animation lasts 2500 ms.
		assertEquals(2500, host.find("展示-指针").getAnimation().computeDurationHint());
		for (String cells : new String[] {"0", "72"}) { // none, or too many for its angles
			// The layout text is patched so the roulette has 0 or 72 cells, and either way it
			// still shows.
			server.setLayoutDescription(new String(Files.readAllBytes(Paths.get("src/test/resources/display/display.json")), StandardCharsets.UTF_8).replace("\"roulette_cell_num\": 8", "\"roulette_cell_num\": " + cells));
			assertEquals(View.VISIBLE, Host.start().find("展示-转盘").getVisibility());
		}
	}

	@Test
	public void scanOffersToCopyTextOrOpenALinkAndRunsTheActionsInLingyunDataOnceConfirmed() {
		Host host = Host.start();
		ClipboardManager clipboard = (ClipboardManager) host.top().getSystemService(Context.CLIPBOARD_SERVICE);
		ScanActivity.nextContent = "会员卡 8812";
		// For a plain text result, the 复制 choice puts the text on the clipboard.
		host.click("展示-扫码").press("复制");
		assertEquals("会员卡 8812", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		ScanActivity.nextContent = "http://app.vendor.example/shop";
		host.click("展示-扫码");
		// A link result adds the choice to open it in a browser.
		assertTrue(host.screen().contains("浏览器打开"));
		host.press("复制");
		assertEquals("http://app.vendor.example/shop", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// The LINGYUNDATA parameter holds a JSON list of page actions.
		ScanActivity.nextContent = "http://app.vendor.example/sign?LINGYUNDATA=[{\"action\":\"show\",\"id\":\"展示-隐藏\"}]";
		host.click("展示-扫码");
		assertEquals(View.GONE, host.find("展示-隐藏").getVisibility()); // not before the user says so
		host.press("执行");
		assertEquals(View.VISIBLE, host.find("展示-隐藏").getVisibility());
	}

	@Test
	public void appJumperOpensTheDownloadUntilTheAppIsInstalledThenStartsIt() {
		Host host = Host.start();
		host.find("展示-打开应用").performClick();
		// While the package is not installed, the click opens the download URL.
		Intent download = shadowOf(host.top()).getNextStartedActivity();
		assertEquals(Uri.parse("http://download.example/maps.apk"), download.getData());
		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.example.maps";
		shadowOf(host.top().getPackageManager()).installPackage(maps);
		host.find("展示-打开应用").performClick();
		// Once the package is installed, the same click starts its main activity.
		assertEquals(new ComponentName("com.example.maps", "com.example.maps.MainActivity"), shadowOf(host.top()).getNextStartedActivity().getComponent());
		shadowOf(host.top().getApplication()).checkActivities(true); // neither its activity nor a browser is here
		// No activity can handle this click, and the test passes as long as the click does not
		// throw.
		host.find("展示-打开应用").performClick();
	}

	@Test
	public void imagesComeFromTheServerSizedAsTheAttributesSayOrFromTheOfflineAssets() throws IOException {
		server.putFile("Public/Images/banner.png", image("png", 200, 50));
		server.putFile("Public/Images/photo.png", image("png", 40, 40));
		Host host = Host.start().click("公共-框架-媒体");
		ImageView banner = image(host.find("展示-图片"));
		assertTrue(Host.waitFor(() -> banner.getDrawable() != null, 5000));
		// The layout attribute sets the height to 40, whatever the image's own height of 50.
		assertEquals(40, banner.getLayoutParams().height);
		ImageView photo = image(host.find("展示-缩放图"));
		assertTrue(photo instanceof ScalableImageView);
		assertEquals(ImageView.ScaleType.CENTER_CROP, photo.getScaleType());
		assertTrue(Host.waitFor(() -> photo.getDrawable() != null, 5000));
		ImageView logo = image(host.find("展示-离线图"));
		assertTrue(Host.waitFor(() -> logo.getDrawable() != null, 5000));
		// The logo comes from the offline assets at 64 pixels wide, and no request for it reaches
		// the server.
		assertEquals(64, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
		assertNull(request("app.vendor.example", "Public/Offline/logo.png"));
	}

	@Test
	public void gifIsFetchedForItsMovieView() throws IOException {
		byte[] gif = image("gif", 16, 16);
		server.putFile("Public/Images/loading.gif", gif);
		Host.start().click("公共-框架-媒体");
		// The disk cache key is the full server URL, double slash included.
		File cached = ImageLoader.getInstance().getDiscCache().get("http://app.vendor.example//Public/Images/loading.gif");
		assertTrue(Host.waitFor(cached::exists, 5000));
		// The cached file holds exactly the bytes that were served.
		assertArrayEquals(gif, Files.readAllBytes(cached.toPath()));
	}

	@Test
	public void qrImageShowsTheCodeOfItsTextFromTheQrService() {
		Host host = Host.start().click("公共-框架-媒体");
		MXView qr = host.find("展示-二维码");
		assertTrue(Host.waitFor(() -> qr.getBackground() instanceof BitmapDrawable, 5000));
		// The QR service is asked for a 100-pixel code of the view's data_src URL.
		JSONObject params = request("qr.liantu.com", "api.php").getJSONObject("params");
		assertEquals("100", params.getString("w"));
		assertEquals("http://app.vendor.example/m?id=7&from=qr", params.getString("text"));
		assertEquals(100, ((BitmapDrawable) qr.getBackground()).getBitmap().getWidth());
	}

	@Test
	public void qrImageSendsItsWholeFieldText() throws IOException {
		// Swapping data_src for field makes the QR text come from a field value holding &, #, +
		// and a newline.
		server.setLayoutDescription(new String(Files.readAllBytes(Paths.get("src/test/resources/display/display.json")), StandardCharsets.UTF_8)
				.replace("\"data_src\": \"http://app.vendor.example/m?id=7&from=qr\"", "\"field\": \"A&B #1+2 c\\nd\""));
		Host.start().click("公共-框架-媒体");
		assertTrue(Host.waitFor(() -> request("qr.liantu.com", "api.php") != null, 5000));
		// The text parameter arrives whole, so these characters must survive encoding in the
		// request.
		assertEquals("A&B #1+2 c\nd", request("qr.liantu.com", "api.php").getJSONObject("params").getString("text"));
	}

	@Test
	public void webLoadsItsUrlAndRunsItsJsOnceThePageHasLoaded() {
		Host host = Host.start().click("公共-框架-媒体");
		WebView web = (WebView) host.find("展示-网页").getChildAt(0);
		assertEquals("http://app.vendor.example/Public/Preview/about.html", shadowOf(web).getLastLoadedUrl());
		// Signalling that the page has finished must make the widget run the layout's script as a
		// javascript: URL.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertEquals("javascript:document.title='关于'", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void imageUrlsKeepTheirCharactersBesideUnicodeEscapes() {
		assertEquals("http://app.vendor.example/图片/中文.png", MXUtils.parseUnicode("http://app.vendor.example/图片/\\u4e2d\\u6587.png"));
	}
}
