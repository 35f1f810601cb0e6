/*
 * Checks the container and list widgets on pages built from a layout file, together with fixed
 * JSON answers for five content paths. open() resets the server, may patch one widget attribute in
 * the layout, installs it, starts the app and taps a home button, so each test begins on a fresh
 * page. The assertions work on the view tree: visible texts in depth-first order, the widget
 * around a given text, and one param gathered from each recorded request for a path.
 */
package com.pribebex.misi20150909;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.pribebex.library.attr.BaseAttr;
import com.pribebex.misi20150909.widget.MXCheckBox;
import com.pribebex.misi20150909.widget.MXGroupListView;
import com.pribebex.misi20150909.widget.MXListView;
import com.pribebex.misi20150909.widget.MXPageGroup;
import com.pribebex.misi20150909.widget.MXView;
import com.pribebex.platform.PlatformServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Issue 10: containers and lists on pages built from src/test/resources/containers/containers.json and the server's rows. */
@RunWith(RobolectricTestRunner.class)
public class ContainersTest {
	/**
	 * open() resets it, so each open starts with no recorded requests and no content.
	 */
	private final PlatformServer server = PlatformServer.start();
	private Host host;

	/** Starts the app with the containers layout and opens the page of the home page's button. */
	private MXView open(String button, String widget) throws Exception {
		return open(button, widget, null, null);
	}

	/** As open, with the widget's attribute key set to value. */
	private MXView open(String button, String widget, String key, Object value) throws Exception {
		server.reset();
		// OrderedField keeps the file's key order when the layout is written back out, so children
		// keep their order.
		JSONObject layout = JSON.parseObject(new String(Files.readAllBytes(Paths.get("src/test/resources/containers/containers.json")), "UTF-8"), Feature.OrderedField);
		set(layout, widget, key, value);
		server.setLayoutDescription(layout.toJSONString());
		server.putContent("containers/card.php", "{\"title\":\"今日特价\",\"color\":\"#FF0000\"}");
		server.putContent("containers/goods.php", "[{\"name\":\"苹果\",\"price\":\"5\"},{\"name\":\"香蕉\",\"price\":\"3\"},{\"name\":\"樱桃\",\"price\":\"20\"}]");
		// Eight news rows. A string compare with 4 is below 0 only for 1, 2 and 3, so those fall
		// on 周一 and 4 to 8 on 周二.
		server.putContent("containers/news.php", "[" + Arrays.stream("1 2 3 4 5 6 7 8".split(" "))
				.map(i -> "{\"title\":\"新闻" + i + "\",\"day\":\"" + (i.compareTo("4") < 0 ? "周一" : "周二") + "\"}").collect(Collectors.joining(",")) + "]");
		server.putContent("containers/banners.php", "[{\"title\":\"横幅一\"},{\"title\":\"横幅二\"}]");
		server.putContent("containers/days.php", "[{\"title\":\"甲\",\"day\":\"一\"},{\"title\":\"乙\",\"day\":\"一\"},{\"title\":\"丙\",\"day\":\"二\"},{\"title\":\"丁\",\"day\":\"二\"}]");
		// The tapped button's mx id is 容器-首页- followed by button.
		host = Host.start().click("容器-首页-" + button).follow(1000);
		return host.find(widget);
	}

	private static void set(Object node, String id, String key, Object value) {
		// Walks every map value and list element. A matching object is patched and not searched
		// further.
		if (node instanceof JSONObject && id.equals(((JSONObject) node).get("id"))) ((JSONObject) node).put(key, value);
		else if (node instanceof java.util.Map || node instanceof List) (node instanceof List ? (List<?>) node : ((java.util.Map<?, ?>) node).values()).forEach(v -> set(v, id, key, value));
	}

	/** The texts the view shows, in order. */
	private static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		// Only shown TextViews count, so hidden views drop out. Order is depth first, each view
		// before its children.
		if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}

	/** The widget showing the text (its TextView's MXView). */
	private static MXView shown(View view, String text) {
		// Returns the TextView's parent cast to MXView and stops at the first match, so a matching
		// text not directly inside an MXView fails the cast.
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return (MXView) view.getParent();
		MXView found = null;
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) found = shown(((ViewGroup) view).getChildAt(i), text);
		return found;
	}

	/** The params of the server's requests for the path. */
	private List<String> asked(String path, String param) {
		// One value per request in request order, duplicates kept. A request without the param
		// gives null.
		return server.getRequests().stream().filter(r -> path.equals(r.getString("path"))).map(r -> r.getJSONObject("params").getString(param)).collect(Collectors.toList());
	}

	private boolean checked(View view, String text) {
		return ((MXCheckBox) shown(view, text)).isChecked();
	}

	private void press(View view, String text) {
		// Clicks the MX parent of the widget that holds the text, then follows 500.
		shown(view, text).getMXParent().performClick();
		host.follow(500);
	}

	@Test
	public void divBindsTheServersRowAndRelativeAndFilterContainersLayOutTheirChildren() throws Exception {
		MXView card = open("容器", "容器-容器-卡片");
		assertEquals(Arrays.asList("今日特价"), texts(card));
		// The bound color #FF0000 must become the card's background 0xFFFF0000. The lower relative
		// child must sit 5 below the upper one.
		assertEquals(0xFFFF0000, ((ColorDrawable) card.getBackground()).getColor());
		assertEquals(host.find("容器-容器-相对上").getBottom() + 5, host.find("容器-容器-相对下").getTop());
		assertEquals(Arrays.asList("筛选"), texts(host.find("容器-容器-筛选")));
	}

	@Test
	public void scrollViewsFollowTheFinger() throws Exception {
		MXView vertical = open("容器", "容器-容器-竖向"), horizontal = host.find("容器-容器-横向"), both = host.find("容器-容器-双向");
		// Each scroll view is dragged 150 against its axis. The two-way one is dragged both ways
		// and checked on its inner vertical view and that view's horizontal child.
		host.drag("容器-容器-竖向", 0, -150).drag("容器-容器-横向", -150, 0).drag("容器-容器-双向", 0, -150).drag("容器-容器-双向", -150, 0);
		ViewGroup inBoth = (ViewGroup) both.getChildAt(0);
		assertEquals(Arrays.asList(true, true, true, true), Arrays.asList(vertical.getChildAt(0).getScrollY() > 0,
				horizontal.getChildAt(0).getScrollX() > 0, inBoth.getScrollY() > 0, inBoth.getChildAt(0).getScrollX() > 0));
	}

	@Test
	public void listShowsTheRowsWithHeaderAndFooterAndChecksTheClickedRow() throws Exception {
		MXView list = open("列表", "容器-列表-列表");
		// Header 商品, three rows of name and price, then footer 没有更多. The first row starts checked,
		// and after two presses only the last pressed row stays checked.
		assertEquals(Arrays.asList("商品", "苹果", "5", "香蕉", "3", "樱桃", "20", "没有更多"), texts(list));
		assertEquals(Arrays.asList("商品"), texts(host.find("容器-列表-表头字")));
		assertTrue(checked(list, "苹果"));
		press(list, "香蕉");
		press(list, "樱桃");
		assertEquals(Arrays.asList(false, false, true), Arrays.asList(checked(list, "苹果"), checked(list, "香蕉"), checked(list, "樱桃")));
	}

	@Test
	public void multiSelectListChecksItsPreselectedRowsGivesTheirOptsAndRecyclesRowsOfTheirOwnTemplate() throws Exception {
		MXView list = open("多列", "容器-多列-多选");
		assertEquals(Arrays.asList(false, false, true), Arrays.asList(checked(list, "红"), checked(list, "绿"), checked(list, "蓝")));
		// Only the preselected 蓝 row is checked, and its opt is given in quotes.
		assertEquals("'b'", list.getOptString());
		((MXListView) list).selectNone();
		assertFalse(((MXListView) list).getMapChecked().containsValue(true));
		ListAdapter adapter = ((MXListView) list).getAdapter();
		// Row 0's view is passed as the convertView for row 1. The result must still be built from
		// row 1's template 行乙.
		assertEquals("容器-多列-行乙", ((MXView) adapter.getView(1, adapter.getView(0, null, null), null)).getAttr().getId());
	}

	@Test
	public void groupListWithTwoItemsARowHeadsTheRowsThatStartAGroupAndRecyclesRowsOfTheirOwnTemplate() throws Exception {
		MXView groups = open("多列", "容器-多列-分组");
		// Headers 一 and 二 come before the rows that start each group.
		assertEquals(Arrays.asList("一", "甲", "二", "丙"), texts(groups));
		GroupListAdapter adapter = ((MXGroupListView) groups).getAdapter();
		ViewGroup row = (ViewGroup) adapter.getView(1, adapter.getView(0, null, null), null);
		// The second cell of a row built over a reused view must still use its own template 格乙.
		assertEquals("容器-多列-格乙", ((MXView) row.getChildAt(1)).getAttr().getId());
	}

	@Test
	public void sortButtonReloadsTheBoundListAscendingThenDescending() throws Exception {
		MXView list = open("列表", "容器-列表-列表");
		host.click("容器-列表-按价格");
		List<String> ascending = texts(list);
		host.click("容器-列表-按价格");
		assertEquals(Arrays.asList("香蕉", "樱桃"), Arrays.asList(ascending.get(1), texts(list).get(1)));
		// Distinct order params in order: the first load's empty one, then price asc and price
		// desc after the two taps, trailing space included. The button's icon must be fetched as
		// asc.png and then desc.png.
		assertEquals(Arrays.asList("", "price asc ", "price desc "), asked("containers/goods.php", "order").stream().distinct().collect(Collectors.toList()));
		assertTrue(Host.waitFor(() -> Arrays.asList("containers/asc.png", "containers/desc.png").equals(server.getRequests().stream()
				.map(r -> r.getString("path")).filter(p -> p.endsWith(".png")).distinct().collect(Collectors.toList())), 5000));
	}

	@Test
	public void fixedHeightListShowsEachLocalAndServerRowOnce() throws Exception {
		MXView local = open("定高列表", "容器-定高列表-本地");
		List<String> rows = Arrays.asList("高中", "本科", "硕士", "苹果", "香蕉", "樱桃");
		// Local rows first, then server rows, each once. It waits up to 3000 ms, then asserts
		// again so that a timeout fails showing the difference.
		Host.waitFor(() -> rows.equals(texts((View) local.getParent())), 3000);
		assertEquals(rows, texts((View) local.getParent()));
	}

	@Test
	public void horizontalListChecksEachClickedItem() throws Exception {
		MXView list = open("横向列表", "容器-横向列表-列表");
		press(list, "红");
		press(list, "蓝");
		// Each press toggles its own item. 红 is pressed twice and ends unchecked, 蓝 once and stays
		// checked.
		press(list, "红");
		assertEquals(Arrays.asList("红", "绿", "蓝"), texts(list));
		assertEquals(Arrays.asList(false, false, true), Arrays.asList(checked(list, "红"), checked(list, "绿"), checked(list, "蓝")));
	}

	@Test
	public void pullListLoadsTheNextPageOnPullUpAndPageOneOnPullDown() throws Exception {
		MXView list = open("下拉列表", "容器-下拉列表-列表");
		// Pages hold three rows. Pulling up appends page 2 (rows 4 to 6), and pulling down reloads
		// page 1 alone. The asserted slice of page params reads 1, 2, 1.
		host.drag("容器-下拉列表-列表", 0, -200);
		assertEquals(Arrays.asList("新闻1", "新闻2", "新闻3", "新闻4", "新闻5", "新闻6"), texts(list));
		host.drag("容器-下拉列表-列表", 0, 200);
		assertEquals(Arrays.asList("新闻1", "新闻2", "新闻3"), texts(list));
		assertEquals(Arrays.asList("1", "2", "1"), asked("containers/news.php", "page").subList(1, 4));
	}

	@Test
	public void pullListKeepsTheCachedRowsWhenTheServerFails() throws Exception {
		MXView list = open("下拉列表", "容器-下拉列表-列表");
		// After the reset the news path has no answer, so the pull fails and the three cached rows
		// must remain.
		server.reset();
		host.drag("容器-下拉列表-列表", 0, 200);
		assertEquals(Arrays.asList("新闻1", "新闻2", "新闻3"), texts(list));
	}

	@Test
	public void waterfallShowsTwoColumnsAndAppendsTheNextPagesUntilTheLast() throws Exception {
		MXView waterfall = open("瀑布流", "容器-瀑布流-列表");
		// 新闻1 and 新闻2 must share the same ancestor two levels above their widgets' parents, that
		// is, one two-column row.
		assertEquals(shown(waterfall, "新闻1").getMXParent().getParent().getParent(), shown(waterfall, "新闻2").getMXParent().getParent().getParent());
		host.drag("容器-瀑布流-列表", 0, -200).drag("容器-瀑布流-列表", 0, -200);
		assertEquals(Arrays.asList("新闻1", "新闻2", "新闻3", "新闻4", "新闻5", "新闻6", "新闻7", "新闻8"), texts(waterfall));
	}

	@Test
	public void groupListHeadsEachGroupAndAppendsTheNextPage() throws Exception {
		MXView groups = open("分组列表", "容器-分组列表-列表");
		// Page 1 gives rows 1 to 3 under 周一 and row 4 under 周二. The next page carries on the 周二
		// group without a second header.
		assertEquals(Arrays.asList("周一", "新闻1", "新闻2", "新闻3", "周二", "新闻4"), texts(groups));
		host.drag("容器-分组列表-列表", 0, -200);
		assertEquals(Arrays.asList("周一", "新闻1", "新闻2", "新闻3", "周二", "新闻4", "新闻5", "新闻6", "新闻7", "新闻8"), texts(groups));
	}

	@Test
	public void tabShowsThePageOfTheClickedButton() throws Exception {
		MXView tab = open("标签", "容器-标签-标签");
		assertEquals(Arrays.asList("甲页", "甲", "乙"), texts(tab));
		host.click("容器-标签-乙");
		assertEquals(Arrays.asList("乙页", "甲", "乙"), texts(tab));
		// The selected tab's text is 0xFFE4393C and the other stays 0xFF666666.
		assertEquals(Arrays.asList(0xFF666666, 0xFFE4393C), Arrays.asList(((TextView) host.find("容器-标签-甲").getChildAt(0)).getCurrentTextColor(),
				((TextView) host.find("容器-标签-乙").getChildAt(0)).getCurrentTextColor()));
	}

	@Test
	public void sliderShowsOnePageAndDotPerRowSlidesByItselfAndRunsThePagesClick() throws Exception {
		MXView slider = open("轮播", "容器-轮播-轮播");
		ViewGroup pager = (ViewGroup) slider.getChildAt(0);
		assertEquals(Arrays.asList("横幅一", "横幅二"), texts(pager.getChildAt(0)));
		assertEquals(2, ((ViewGroup) pager.getChildAt(1)).getChildCount());
		// Auto-slide must reach page 1 within 3000 ms. Clicking the second banner must hide the
		// caption, and the album pager must hold two pages.
		assertTrue(Host.waitFor(() -> ((android.support.v4.view.ViewPager) pager.getChildAt(0)).getCurrentItem() == 1, 3000));
		shown(slider, "横幅二").getMXParent().performClick();
		assertEquals(View.GONE, host.find("容器-轮播-说明").getVisibility());
		assertEquals(2, ((android.support.v4.view.ViewPager) ((ViewGroup) host.find("容器-轮播-相册").getChildAt(0)).getChildAt(0)).getAdapter().getCount());
	}

	@Test
	public void pageGroupTurnsPagesOnPullsAndSaysWhenThereIsNoMore() throws Exception {
		MXView group = open("分页组", "容器-分页组-组");
		// Pulling down on the first page and up on the last must toast the no-more messages.
		// Pulling up on page one turns to index 1, and pulling down on page two goes back to 0.
		host.drag("容器-分页组-一", 0, 200);
		String atFirst = toast();
		host.drag("容器-分页组-一", 0, -200);
		int turned = ((MXPageGroup) group).getCurrentIndex();
		host.drag("容器-分页组-二", 0, -200);
		String atLast = toast();
		host.drag("容器-分页组-二", 0, 200);
		assertEquals(Arrays.asList("当前已是第一页", 1, "当前已是最后一页", 0), Arrays.asList(atFirst, turned, atLast, ((MXPageGroup) group).getCurrentIndex()));
	}

	@Test
	public void filterJoinsOnlyTheNamedChildrenWithOptions() throws Exception {
		MXView filter = open("容器", "容器-容器-筛选");
		// The real children are replaced by three named fakes. b's opt is empty, so it is left
		// out, giving a in ('1') and c in ('3').
		filter.getMapChild().clear();
		for (String[] named : new String[][] {{"a", "'1'"}, {"b", ""}, {"c", "'3'"}}) {
			MXView child = new MXView(filter.getContext(), filter) { public String getOptString() { return named[1]; } };
			// Gives the fake child a BaseAttr by reflection so it can carry a name.
			ReflectionHelpers.setField(child, "attr", new BaseAttr());
			child.getAttr().setName(named[0]);
			filter.getMapChild().put(named[0], child);
		}
		assertEquals("a in ('1') and c in ('3')", filter.getOptString());
	}

	@Test
	public void fakeListShowsOnlyItsRowsAndRunsItsLoadActionsAfterALoad() throws Exception {
		// onload_success is patched to hide this list, so GONE proves the actions ran after the
		// load. After a reset the reload has no answer and the list must stay visible. Meanwhile
		// an inline empty content list shows no rows.
		MXView network = open("定高列表", "容器-定高列表-网络", "onload_success", JSON.parseArray("[{\"action\":\"hide\",\"id\":\"容器-定高列表-网络\"}]"));
		MXView local = host.find("容器-定高列表-本地");
		assertEquals(View.GONE, network.getVisibility());
		network.setVisibility(View.VISIBLE);
		server.reset();
		network.loadDataSrc();
		local.loadDataSrc("[json]{\"data\":{\"content\":[]}}[/json]");
		host.follow(1000);
		assertEquals(Arrays.asList(View.VISIBLE, Arrays.asList()), Arrays.asList(network.getVisibility(), texts(local)));
		// Only run to see that a rows key with an empty list doesn't throw. Nothing is asserted.
		local.loadDataSrc("[json]{\"rows\":[]}[/json]");
		host.follow(600);
	}

	@Test
	public void pullListsEndTheirRefreshOnAServerErrorOrAnInlineList() throws Exception {
		MXView waterfall = open("瀑布流", "容器-瀑布流-列表");
		server.reset();
		// A return of -1 is a server error, yet the refresh indicator must still end hidden.
		server.putFile("containers/news.php", "{\"return\":-1}".getBytes("UTF-8"));
		host.drag("容器-瀑布流-列表", 0, 200);
		assertEquals(View.GONE, refreshing(waterfall));
		// An inline data_src needs no request, and a pull on it must still end its refresh.
		MXView list = open("下拉列表", "容器-下拉列表-列表", "data_src", "[json]{\"json\":{\"data\":{\"content\":[{\"title\":\"甲\"}]}}}[/json]");
		host.drag("容器-下拉列表-列表", 0, 200);
		assertEquals(Arrays.asList("甲", View.GONE), Arrays.asList(texts(list).get(0), refreshing(list)));
	}

	private static int refreshing(MXView list) {
		// Expects a pull list's last child to hold the refresh indicator as its first child.
		return ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0).getVisibility();
	}

	@Test
	public void sliderStopsSlidingWhileItsPageIsAwayAndGoesOnAfter() throws Exception {
		MXView slider = open("轮播", "容器-轮播-轮播");
		// The private handler shows whether a slide message with what 1 is pending. Detaching the
		// slider must remove it, and attaching it again must queue a new one.
		android.os.Handler slides = ReflectionHelpers.getField(slider, "autoSlideHandler");
		assertTrue(Host.waitFor(() -> slides.hasMessages(1), 3000));
		ViewGroup page = (ViewGroup) slider.getParent();
		page.removeView(slider);
		boolean closed = slides.hasMessages(1);
		page.addView(slider);
		assertEquals(Arrays.asList(false, true), Arrays.asList(closed, slides.hasMessages(1)));
	}

	private static String toast() {
		// Reads the text of the latest Robolectric toast's own view.
		return ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()).getText().toString();
	}
}
