/*
 * Drives the sign-up form from the test layout and data files through Host, typing, clicking and
 * picking as a user would, then checks what the stub PlatformServer received and what the app
 * stored in its form table. setUp points the data property at the forms data, resets the server,
 * loads the layout and launches the app. tearDown puts the property back and resets the server
 * again. Some tests swap the layout through layout(), stop and restart the server, or send
 * connectivity broadcasts.
 */
package com.pribebex.misi20150909;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.widget.SwitchView;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.widget.MXCheckBox;
import com.pribebex.misi20150909.widget.MXView;
import com.pribebex.platform.PlatformServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** W3, W18-W24, W26, J23, J28: the sign-up form of src/test/resources/forms, typed, chosen and submitted as a user would. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {
	/**
	 * Captured once when the class loads, with the stub data as fallback, so tearDown can put back
	 * whatever value the other test classes expect.
	 */
	private static final String DATA = System.getProperty("platform.data", "stubs/platform/data.json");
	private Host host;

	@Before
	public void setUp() throws Exception {
		// The property is set ahead of the reset and the launch below, so both already see the
		// forms data.
		System.setProperty("platform.data", "src/test/resources/forms/data.json");
		PlatformServer.start().reset();
		// The layout must be on the server before Host.start, because the launched app builds its
		// pages from it.
		PlatformServer.start().setLayoutDescription(new String(Files.readAllBytes(Paths.get("src/test/resources/forms/forms.json")), "UTF-8"));
		host = Host.start();
	}

	@After
	public void tearDown() {
		System.setProperty("platform.data", DATA);
		PlatformServer.start().reset();
	}

	private String text(String mxId) {
		// An input view's first child is the TextView whose text the form shows.
		return ((TextView) host.find(mxId).getChildAt(0)).getText().toString();
	}

	private boolean checked(String mxId) {
		return ((MXCheckBox) host.find(mxId)).isChecked();
	}

	private Dialog dialog(String mxId) {
		// Expects the click to open a picker dialog; if none opens, the latest older dialog or
		// null comes back and the caller's cast fails.
		host.click(mxId);
		return ShadowDialog.getLatestDialog();
	}

	private JSONObject posted() {
		// Polls for up to 10 seconds for the first posted form, and puts the screen dump in the
		// failure message; only form 0's fields are returned.
		assertTrue(host.screen(), Host.waitFor(() -> !PlatformServer.start().getForms().isEmpty(), 10000));
		return PlatformServer.start().getForms().get(0).getJSONObject("fields");
	}

	private Cursor rows() {
		// Each call runs a new query, so callers see rows stored since the last call.
		return MXDBHelper.getInstance().query("select * from form_报名表");
	}

	@Test
	public void submitPostsWhatWasTypedAndChosenKeepsTheRowAndResetsTheForm() {
		host.type("表单-报名-姓名", "张三");
		assertEquals("张三", text("表单-报名-回显"));
		host.type("表单-报名-手机", "1380013800099");
		host.click("表单-报名-同意");
		host.click("表单-报名-旅行");
		DatePickerDialog date = (DatePickerDialog) dialog("表单-报名-日期");
		// DatePicker months count from zero, so month 8 shows as month 9 in the field and the
		// posted value.
		date.updateDate(2015, 8, 9);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TimePickerDialog time = (TimePickerDialog) dialog("表单-报名-时间");
		time.updateTime(8, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("2015-9-9", text("表单-报名-日期"));
		assertFalse(checked("表单-报名-同意"));
		host.click("表单-报名-提交");

		JSONObject fields = posted();
		assertEquals("张三", fields.getString("form_name"));
		assertEquals("13800138000", fields.getString("form_phone"));
		assertEquals("同意条款", fields.getString("form_agree"));
		// Each chosen hobby is followed by a comma, the last one included, and the layout's preset
		// choice comes first.
		assertEquals("读书,旅行,", fields.getString("form_hobby"));
		assertEquals("2015-9-9", fields.getString("form_date"));
		assertEquals("8:05", fields.getString("form_time"));
		// Gives the success toast and the form reset time to run on the main looper.
		host.follow(300);
		assertEquals("提交成功", Host.toast());
		Cursor row = rows();
		assertTrue(row.moveToNext());
		assertEquals("读书,旅行,", row.getString(row.getColumnIndex("hobby")));
		// reset after success: the layout's own values again
		assertEquals("", text("表单-报名-日期"));
		assertTrue(checked("表单-报名-同意"));
		assertTrue(checked("表单-报名-读书"));
		assertFalse(checked("表单-报名-旅行"));
		assertTrue(host.find("表单-报名-提交").isEnabled());
	}

	@Test
	public void submitStopsAtAFieldThatBreaksItsRule() {
		// Typing and then emptying also fires the onchange, so the echo field is cleared too.
		host.type("表单-报名-姓名", "张三").type("表单-报名-姓名", "");
		assertEquals("", text("表单-报名-回显")); // emptied, its onchange runs too
		host.click("表单-报名-提交");
		// The name is checked before the phone, so only the name message shows.
		assertEquals("请输入姓名", Host.toast());
		host.type("表单-报名-姓名", "张三");
		// Seven digits starting with 2 breaks the phone rule, so submit stops again.
		host.type("表单-报名-手机", "2380013");
		host.click("表单-报名-提交");
		assertEquals("请输入正确的手机号", Host.toast());
		// After a second of work nothing has been posted and the button is usable again.
		host.follow(1000);
		assertTrue(PlatformServer.start().getForms().isEmpty());
		assertTrue(host.find("表单-报名-提交").isEnabled());
	}

	@Test
	public void checkGroupKeepsItsCountInRangeRadioOnlyChecksAndTheSwitchToggles() {
		// Reading starts checked, and this click leaves it checked, so the group keeps at least
		// one choice.
		host.click("表单-报名-读书");
		assertTrue(checked("表单-报名-读书"));
		host.click("表单-报名-旅行").click("表单-报名-音乐");
		// With reading and travel chosen, a third choice is refused: the group allows at most two.
		assertFalse(checked("表单-报名-音乐"));
		assertTrue(checked("表单-报名-旅行"));
		// Clicking the radio twice leaves it checked, because a radio only checks and never
		// toggles off.
		host.click("表单-报名-会员").click("表单-报名-会员");
		assertTrue(checked("表单-报名-会员"));
		SwitchView switchView = (SwitchView) host.find("表单-报名-通知").getChildAt(0);
		switchView.performClick();
		// The switch's state is read from its private field through reflection.
		assertTrue(ReflectionHelpers.<Boolean>getField(switchView, "checked"));
	}

	@Test
	public void pickersOfferTheServersChoicesAndTheDependentPickerFollowsItsParent() {
		assertEquals("男,女", choices("表单-报名-性别"));
		assertEquals("高中,本科,硕士", choices("datapicker_fieldvalue1"));
		// Index 2 chooses the third level, and the dependent list reloads from the server within
		// the follow below.
		spinner("datapicker_fieldvalue1").setSelection(2);
		host.follow(300);
		assertEquals("物理", choices("datapicker_fieldvalue2"));
		spinner("datapicker_fieldvalue1").setSelection(1);
		host.follow(300);
		assertEquals("计算机,数学", choices("datapicker_fieldvalue2"));
	}

	@Test
	public void theProvincePickerListsChinasProvincesAndChoosingOneMakesTheCityPickerListItsCities() {
		assertEquals("北京市,天津市,河北省,山西省,内蒙古自治区,辽宁省,吉林省,黑龙江省,上海市,江苏省,浙江省,安徽省,福建省,江西省,山东省,河南省,湖北省,湖南省,"
				+ "广东省,广西壮族自治区,海南省,重庆市,四川省,贵州省,云南省,西藏自治区,陕西省,甘肃省,青海省,宁夏回族自治区,新疆维吾尔自治区,台湾省,"
				+ "香港特别行政区,澳门特别行政区", choices("datapicker_fieldvalue3"));
		// Before a province is chosen, the city picker lists only the cities of the first
		// province.
		assertEquals("北京市", choices("datapicker_fieldvalue4"));
		host.select("datapicker_fieldvalue3", 2);
		assertEquals("石家庄市,唐山市,秦皇岛市,邯郸市,邢台市,保定市,张家口市,承德市,沧州市,廊坊市,衡水市", choices("datapicker_fieldvalue4"));
	}

	private Spinner spinner(String mxId) {
		// A picker's Spinner is its second child, after its label.
		return (Spinner) host.find(mxId).getChildAt(1);
	}

	private String choices(String mxId) {
		StringBuilder out = new StringBuilder();
		Spinner spinner = spinner(mxId);
		// Joins the adapter's items with commas, so a picker with one item yields just that item.
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) out.append(i > 0 ? "," : "").append(spinner.getAdapter().getItem(i));
		return out.toString();
	}

	@Test
	public void theChosenPictureShowsAndIsUploadedBeforeTheFormPosts() throws Exception {
		host.type("表单-报名-姓名", "张三").type("表单-报名-手机", "13800138000");
		host.click("表单-报名-照片").press("从相册选择");
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		// A 3×2 picture, so its width of 3 can be recognised on the uploader's background later.
		Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
		// Answers the gallery request that 从相册选择 sent, with this file.
		host.pick(picture.getPath());
		MXView uploader = host.find("表单-报名-照片");
		// The preview is decoded off the main thread, so the test polls until it becomes a
		// BitmapDrawable.
		assertTrue(Host.waitFor(() -> uploader.getBackground() instanceof BitmapDrawable, 5000));
		assertEquals(3, ((BitmapDrawable) uploader.getBackground()).getBitmap().getWidth());
		host.click("表单-报名-提交");

		JSONObject fields = posted();
		JSONObject upload = PlatformServer.start().getUploads().get(0);
		// The server received the whole file, and the form posts the path the upload returned, not
		// the local path.
		assertEquals(picture.length(), upload.getLongValue("size"));
		assertEquals(upload.getString("filepath"), fields.getString("form_photo"));
	}

	private void layout(String from, String to) throws Exception {
		// A plain text replace: if from is not in the layout, the layout is sent unchanged. The
		// new launch replaces the host that setUp started.
		PlatformServer.start().setLayoutDescription(new String(Files.readAllBytes(Paths.get("src/test/resources/forms/forms.json")), "UTF-8").replace(from, to));
		host = Host.start();
	}

	private File picture(String name, int width) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap.createBitmap(width, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
		return file;
	}

	@Test
	public void anInputWithARuleInItsFieldIsPostedToo() throws Exception {
		// After Java and JSON unescaping, the rule the app reads is 1\d{10}.
		layout("\"hint\": \"手机号\",", "\"hint\": \"手机号\", \"field\": {\"regex\": \"1\\\\d{10}\", \"regex_prompt\": \"手机号不对\"},");
		host.type("表单-报名-姓名", "张三").type("表单-报名-手机", "13800138000").click("表单-报名-提交");
		assertEquals("13800138000", posted().getString("form_phone"));
	}

	@Test
	public void eachPictureIsUploadedBeforeTheFormPostsAndAFailedUploadLetsItBeSentAgain() throws Exception {
		// Puts a second uploader, 照片2, posting as photo2, in front of the existing one.
		layout("{\"tag\": \"img-uploader\",", "{\"tag\": \"img-uploader\", \"id\": \"照片2\", \"name\": \"photo2\", \"x\": 110, \"y\": 230, \"width\": 40, \"height\": 40},\n{\"tag\": \"img-uploader\",");
		host.type("表单-报名-姓名", "张三").type("表单-报名-手机", "13800138000");
		File one = picture("one.png", 3), two = picture("two.png", 40);
		host.click("表单-报名-照片").press("从相册选择").pick(one.getPath());
		host.click("照片2").press("从相册选择").pick(two.getPath());
		PlatformServer.stop();
		host.click("表单-报名-提交").follow(2000);
		assertTrue(host.find("表单-报名-提交").isEnabled());
		// start returns a fresh server, whose uploads count only the resend.
		PlatformServer server = PlatformServer.start();
		host.click("表单-报名-提交");
		JSONObject fields = posted();
		assertEquals(2, server.getUploads().size());
		for (JSONObject upload : server.getUploads())
			assertEquals(upload.getString("filepath"), fields.getString(upload.getLongValue("size") == one.length() ? "form_photo" : "form_photo2"));
	}

	@Test
	public void aFormWithAPictureIsKeptAfterOneWithout() throws Exception {
		// The first form, with no picture, is posted and stored before the second.
		host.type("表单-报名-姓名", "张三").type("表单-报名-手机", "13800138000").click("表单-报名-提交").follow(1000);
		host.type("表单-报名-姓名", "李四").type("表单-报名-手机", "13800138000");
		host.click("表单-报名-照片").press("从相册选择").pick(picture("one.png", 3).getPath());
		host.click("表单-报名-提交");
		// The form with a picture is stored only after its upload, hence the wait.
		assertTrue(Host.waitFor(() -> rows().getCount() == 2, 5000));
	}

	@Test
	public void aFormThatCannotBePostedIsKeptAndResentWhenTheConnectionReturns() {
		host.type("表单-报名-姓名", "李四").type("表单-报名-手机", "13900139000");
		PlatformServer.stop();
		host.click("表单-报名-提交").follow(2000);
		assertEquals("提交失败，数据已离线保存", Host.toast());
		assertEquals(1, MXDBHelper.getInstance().query("mx_form_offline", null).getCount());
		PlatformServer server = PlatformServer.start();
		connectivity(true);
		Host.settle(1000);
		assertTrue(server.getForms().isEmpty());
		// The connection returns: the kept form is posted, removed from the offline table and
		// stored as a normal row.
		connectivity(false);

		assertEquals("李四", posted().getString("form_name"));
		assertTrue(Host.waitFor(() -> MXDBHelper.getInstance().query("mx_form_offline", null).getCount() == 0, 5000));
		Cursor row = rows();
		assertTrue(row.moveToNext());
		assertEquals("李四", row.getString(row.getColumnIndex("name")));
	}

	private void connectivity(boolean none) {
		// none is sent as EXTRA_NO_CONNECTIVITY in a CONNECTIVITY_ACTION broadcast.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, none));
	}
}
