/*
 * Drives the shop flows through Host against a reset PlatformServer: adding from the product list,
 * editing the cart, quick-add and checkout. cart() reads the local mx_cart table, so each test
 * checks both the screen and what was stored. Rows 0, 1 and 2 of the list are rice 45.5, oil 88
 * and dates 12.8, stored as pro_ids 101, 102 and 103, as the expected cart strings show.
 */
package com.pribebex.misi20150909;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.widget.MXCheckBox;
import com.pribebex.misi20150909.widget.MXTextView;
import com.pribebex.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J13-J15 and add_to_cart: the shop's product list, the cart, the quick-add cart and placing an order (pages of src/main/layout/shop.json). */
@RunWith(RobolectricTestRunner.class)
public class CommerceTest {
	/**
	 * Mx ids used with tap and a row index: the list's add button and a cart row's check, plus and
	 * minus controls.
	 */
	static final String ADD = "商城-商品列表-加入购物车", CHECK = "公共-购物车-选择", PLUS = "公共-购物车-加", MINUS = "公共-购物车-减";

	@Before
	public void setUp() {
		PlatformServer.start().reset();
	}

	/** From the start to the product list (rice 45.5, oil 88, dates 12.8), adding the given rows to the cart. */
	static Host shop(int... rows) {
		Host host = Host.start().click("首页-首页-商城").follow(800);
		// Each tap adds one of that row. Repeating a row adds to the same cart row, so shop(0, 0,
		// 2) stores 101x2.0 and 103x1.0.
		for (int row : rows) host.tap(ADD, row);
		return host;
	}

	static String text(Host host, String mxId, int n) {
		return ((MXTextView) host.row(mxId, n)).getText();
	}

	static String cart() {
		StringBuilder rows = new StringBuilder();
		Cursor cursor = MXDBHelper.getInstance().query("select pro_id, number, module, data_module, dept_id from mx_cart order by cart_id");
		// One entry per row in insertion order: pro_id x number, then module/data_module/dept_id.
		// Parsing number as a double makes a stored 2 and 2.0 both print as 2.0.
		while (cursor.moveToNext()) rows.append(cursor.getString(0)).append('x').append(Double.parseDouble(cursor.getString(1)))
				.append(' ').append(cursor.getString(2)).append('/').append(cursor.getString(3)).append('/').append(cursor.getString(4)).append(';');
		cursor.close();
		return rows.toString();
	}

	@Test
	public void addToCartFillsTheCartWhosePlusMinusCheckedRowsAndDeleteGiveTheTotal() {
		Host host = shop(0, 0, 2);
		assertEquals("添加成功", Host.toast());
		assertEquals("101x2.0 商城/product/1;103x1.0 商城/product/1;", cart());
		Cursor product = MXDBHelper.getInstance().query("select title, price from product where id='101'");
		assertTrue(product.moveToFirst());
		assertEquals("有机大米 45.5", product.getString(0) + " " + product.getString(1));
		product.close();

		host.click("商城-商品列表-购物车").follow(800);
		assertEquals("有机大米 2 红枣 1", text(host, "公共-购物车-名称", 0) + " " + text(host, "公共-购物车-数量", 0) + " "
				+ text(host, "公共-购物车-名称", 1) + " " + text(host, "公共-购物车-数量", 1));
		// No row starts checked, so submit is refused and the total is 0.0.
		host.click("公共-购物车-提交");
		assertEquals("未选择任何商品", Host.toast());
		assertEquals("0.0", text(host, "公共-购物车-总价", 0));

		host.click("公共-购物车-全选");
		// With all rows checked the total is 2 × 45.5 + 12.8 = 103.8. One more dates gives 116.6.
		// Three minuses on rice stop at 0, leaving 2 × 12.8 = 25.6, and the zero row stays in
		// mx_cart.
		assertEquals("103.8", text(host, "公共-购物车-总价", 0));
		host.tap(PLUS, 1);
		assertEquals("116.6", text(host, "公共-购物车-总价", 0));
		host.tap(MINUS, 0).tap(MINUS, 0).tap(MINUS, 0);
		assertEquals("0 25.6", text(host, "公共-购物车-数量", 0) + " " + text(host, "公共-购物车-总价", 0));
		assertEquals("101x0.0 商城/product/1;103x2.0 商城/product/1;", cart());
		// Unchecking rice clears 全选, but the total stays 25.6 because that row's quantity is 0.
		host.tap(CHECK, 0);
		assertFalse(((MXCheckBox) host.find("公共-购物车-全选")).isChecked());
		assertEquals("25.6", text(host, "公共-购物车-总价", 0));

		// Delete removes the checked dates row only, so the unchecked rice row at 0 survives.
		host.click("公共-购物车-删除").follow(800);
		assertEquals("101x0.0 商城/product/1;", cart());
		assertEquals("有机大米", text(host, "公共-购物车-名称", 0));
	}

	@Test
	public void checkoutAsksForLoginThenPlacesTheCheckedNonZeroRowsAndShowsTheOrder() {
		PlatformServer.start().addMember("alice", "secret1", "13800000000", "alice@example.com");
		Host host = shop(0, 1).click("商城-商品列表-购物车").follow(800);
		// Oil goes down to 0, so only rice is ordered, for 45.5. Submitting while logged out opens
		// login, and after login the order form opens directly.
		host.tap(MINUS, 1).click("公共-购物车-全选").click("公共-购物车-提交");
		assertTrue(host.top() instanceof LoginActivity);
		host.type("公共-登录-username", "alice").type("公共-登录-password", "secret1").click("公共-登录-登录").follow(800);
		assertEquals("公共-填写订单", host.page().getPage());
		assertEquals("应付金额：45.5", text(host, "公共-填写订单-金额", 0));

		// An empty consignee is refused before any request is made.
		host.click("公共-下单-提交订单");
		assertEquals("请输入收货人", Host.toast());
		host.type("公共-下单-consignee", "张三").type("公共-下单-telephone", "13900000000").type("公共-下单-address", "海淀区1号");
		host.click("公共-下单-提交订单").follow(800);
		assertEquals("提交成功", Host.toast());
		assertEquals(1, PlatformServer.start().getOrders().size());
		JSONObject order = PlatformServer.start().getOrders().get(0);
		assertEquals("公共-订单详情", host.page().getPage());
		assertEquals("订单号：" + order.getString("order_no"), text(host, "公共-订单详情-订单号", 0));
		JSONObject info = JSON.parseObject(order.getString("orderinfo"));
		assertEquals("张三 13900000000 海淀区1号 45.5 45.5 商城 1", info.getString("consignee") + " " + info.getString("telephone") + " "
				+ info.getString("address") + " " + info.getString("amount") + " " + info.getString("order_amount") + " " + info.getString("module")
				+ " " + order.getString("dept_id"));
		JSONArray items = JSON.parseArray(info.getString("items"));
		assertEquals(1, items.size());
		assertEquals("101 1 1.0 45.5 45.5 有机大米 商城 product", items.getJSONObject(0).getString("pro_id") + " " + items.getJSONObject(0).getString("cat_id")
				+ " " + items.getJSONObject(0).getString("number") + " " + items.getJSONObject(0).getString("price") + " "
				+ items.getJSONObject(0).getString("product_price") + " " + items.getJSONObject(0).getString("product_name") + " "
				+ items.getJSONObject(0).getString("module") + " " + items.getJSONObject(0).getString("data_module"));
		// The ordered row leaves mx_cart, while the unchecked zero oil row stays.
		assertEquals("102x0.0 商城/product/1;", cart());

		host.back();
		assertEquals("公共-购物车", host.page().getPage());
		// Oil is now row 0. It is raised to 1 and checked, so the new order is 88.0.
		host.tap(PLUS, 0).tap(CHECK, 0).click("公共-购物车-提交").follow(800);
		assertEquals("公共-填写订单", host.page().getPage());
		assertEquals("应付金额：88.0", text(host, "公共-填写订单-金额", 0));
	}

	@Test
	public void cartTotalKeepsTheCents() {
		Host host = shop(2);
		// The price is changed in the local product table after adding. The cart must show it with
		// both decimals, 12.35.
		MXDBHelper.getInstance().execSQL("update product set price='12.35' where id='103'");
		host.click("商城-商品列表-购物车").follow(800).click("公共-购物车-全选");
		assertEquals("12.35", text(host, "公共-购物车-总价", 0));
	}

	@Test
	public void anOrderTheServerRefusesKeepsTheCartAndThePage() {
		PlatformServer.start().addMember("alice", "secret1", "13800000000", "alice@example.com");
		Host host = shop(0).click("商城-商品列表-购物车").follow(800).click("公共-购物车-全选").click("公共-购物车-提交");
		host.type("公共-登录-username", "alice").type("公共-登录-password", "secret1").click("公共-登录-登录").follow(800);
		// Logging in elsewhere makes the server refuse the order. The cart row and the form must
		// both remain.
		Launch.elsewhere("alice", "secret1");
		host.type("公共-下单-consignee", "张三").type("公共-下单-telephone", "13900000000").type("公共-下单-address", "海淀区1号");
		host.click("公共-下单-提交订单").follow(800);
		assertTrue(host.screen().contains("您的账号已在其他设备登录"));
		assertFalse("提交成功".equals(Host.toast()));
		assertEquals("公共-填写订单", host.page().getPage());
		assertEquals("101x1.0 商城/product/1;", cart());
	}

	@Test
	public void quickAddPutsTheRowQuantitiesIntoTheCartAddingToRowsThereAndGoesBack() {
		Host host = shop(1).click("商城-商品列表-快速加购").follow(800);
		// Quick-add rows start at 0 whatever the cart holds, and a minus at 0 stays 0, so the
		// total is 2 × 45.5 + 88 = 179. Its quantities add to existing rows (102 goes from 1 to
		// 2), new rows are appended after them, and the page returns to the list.
		host.tap("公共-临时购物车-加", 0).tap("公共-临时购物车-加", 0).tap("公共-临时购物车-加", 1).tap("公共-临时购物车-减", 2);
		assertEquals("2 1 0", text(host, "公共-临时购物车-数量", 0) + " " + text(host, "公共-临时购物车-数量", 1) + " " + text(host, "公共-临时购物车-数量", 2));
		assertEquals("179", text(host, "公共-临时购物车-总价", 0));
		host.click("公共-临时购物车-加入购物车");
		assertEquals("添加成功", Host.toast());
		assertEquals("商城-商品列表", host.page().getPage());
		assertEquals("102x2.0 商城/product/1;101x2.0 商城/product/1;", cart());
	}
}
