/*
 * Checks how views on the data page are filled from local clauses, from HTTP JSON served by the
 * platform server, and from the local cache once that server is gone. Before each test the server
 * is reset and loaded with the layout file from the test resources, and a city preference is
 * saved. That city then shows up both in the user data and in a request key. Views are read
 * through getData, the bound value, and not through the displayed text.
 */
package com.pribebex.misi20150909;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.MXUtils;
import com.pribebex.misi20150909.utils.PreferenceUtils;
import com.pribebex.misi20150909.widget.MXTextView;
import com.pribebex.platform.PlatformServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data sources of MXUtils.parseClause and data_src, on the page 数据-数据 of a layout given to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		// The layout must be set before any Host starts, because each Host opens the pages it
		// describes.
		server = PlatformServer.start();
		server.reset();
		server.setLayoutDescription(new String(Files.readAllBytes(Paths.get("src/test/resources/actionstest/layout.json")), "UTF-8"));
		// The city reappears in the 数据-用户 data and in the detail request key below.
		PreferenceUtils.save("city", "杭州");
	}

	private static Host openDataPage() {
		Host host = Host.start();
		// The data page is reached through the frame's tab bar; follow(500) then gives its sources
		// time to load.
		host.tabs().findChildByMXId("公共-框架-数据").performClick();
		return host.follow(500);
	}

	private static String text(Host host, String mxId) {
		return ((MXTextView) host.find(mxId)).getData();
	}

	@Test
	public void localClausesFillThePage() {
		Host host = openDataPage();
		assertEquals("42||MARK_NULL", text(host, "数据-库"));
		// Before any user is saved, the username part is empty.
		assertEquals("|1|-1|杭州|42", text(host, "数据-用户"));
		User.save(JSONObject.parseObject("{\"session_id\":\"s1\",\"member_info\":{\"username\":\"alice\"}}"));
		// follow(300) gives the page time to pick up the newly saved user.
		host.follow(300);
		assertEquals("alice|1|-1|杭州|42", text(host, "数据-用户"));
		assertEquals("a+b%26c|a b&c|a b&c||x", text(host, "数据-编码"));
		assertEquals("数据-脚本42|true", text(host, "数据-脚本"));
		assertEquals("乙|甲|乙|", text(host, "数据-内联-字段"));
	}

	@Test
	public void httpJsonFillsTheViewsAndListsFallBackToTheirCache() {
		// The key includes the query with the city from setUp, so the request must carry exactly
		// these parameters.
		server.putContent("news/detail?id=8&city=杭州", "{\"title\":\"头条\"}");
		server.putContent("news/list", "[{\"title\":\"一\"},{\"title\":\"二\"}]");
		Host host = openDataPage();
		assertEquals("头条", text(host, "数据-远程-标题"));
		// The loaded title is also written to the loaded preference.
		assertEquals("头条", PreferenceUtils.getString("loaded"));
		String list = Host.dump(host.find("数据-列表"));
		assertTrue(list, list.contains("\"一\"") && list.contains("\"二\""));
		// The list response is kept in mx_cache as a single row.
		assertEquals(1, MXDBHelper.getInstance().queryInt("select count(*) from mx_cache where value like '%二%'"));
		// With the server stopped, the refresh can only refill the list from that cache, so its
		// dump must match the earlier one.
		PlatformServer.stop();
		host.click("数据-刷新").follow(1000);
		assertEquals(list, Host.dump(host.find("数据-列表")));
	}

	@Test
	public void relativeAndPreviewUrlsOfHttpJsonGoToTheAppServer() {
		// A leading slash is kept after the server base, giving a double slash; an appadmin/u/
		// path maps to Public/Preview; a file URL passes through unchanged.
		assertEquals("http://app.vendor.example//news/list", MXUtils.getHttpUrl("/news/list"));
		assertEquals("http://app.vendor.example//Public/Preview/img/a.png", MXUtils.getHttpUrl("appadmin/u/misi20150909/img/a.png"));
		assertEquals("file:///sdcard/a.png", MXUtils.getHttpUrl("file:///sdcard/a.png"));
	}
}
