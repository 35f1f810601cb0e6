/*
 * Drives each tool page the way a user does: it starts a Host on the home page, clicks through the
 * tools menu, types into fields and clicks options. It then reads the computed views back as one
 * slash-joined string, so a single assertion checks every figure. Every test begins from a reset
 * platform server, so content served and requests recorded in one test do not carry into the next.
 * The fuel recorder tests also query the app database to check the saved row. The activation test
 * inspects the server's request log and the stored preferences.
 */
package com.pribebex.misi20150909;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.EditText;

import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.PreferenceUtils;
import com.pribebex.misi20150909.widget.MXTextView;
import com.pribebex.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J16–J21: the page controllers, opened from 首页 → 工具 as a user does. */
@RunWith(RobolectricTestRunner.class)
public class ControllersTest {
	@Before
	public void setUp() {
		// Resetting here means the GetDuofuCode counts in the activation test reflect only that
		// test's own requests.
		PlatformServer.start().reset();
	}

	/**
	 * Fails at once if the tool opens some other page, so a later failed read points at the
	 * calculator and not at the menu path.
	 */
	private static Host open(String tool, String page) {
		Host host = Host.start().click("首页-首页-工具").click("首页-工具-" + tool);
		assertEquals(page, host.page().getPage());
		return host;
	}

	/** The texts of the views, joined by "/". */
	private static String read(Host host, String... ids) {
		String[] texts = new String[ids.length];
		// Each id must name an MXTextView, because any other view type throws ClassCastException
		// here; getText is the displayed, formatted text.
		for (int i = 0; i < ids.length; i++) texts[i] = ((MXTextView) host.find(ids[i])).getText();
		return String.join("/", texts);
	}

	/**
	 * Order in which read joins the car loan result views.
	 */
	private static final String[] LOAN = {"首付金额", "月供金额", "还款期限", "总价"};

	@Test
	public void carLoanCalculatorShowsDownPaymentMonthlyPaymentTermAndTotal() {
		Host host = open("贷款计算器", "汽车-贷款计算器");
		host.type("汽车-贷款计算器-购车价格", "100000").click("汽车-贷款计算器-首付30%").click("汽车-贷款计算器-期限3年");
		// 30% of 100000 gives 30000 down and 3 years gives 36 months; the total 106835 is 11 more
		// than 30000 + 36 × 2134, so the total is not rebuilt from the rounded monthly figure
		// shown.
		assertEquals("30000/2134/36/106835", read(host, LOAN));
	}

	@Test
	public void carLoanRatesGoByYearsAndAZeroPriceClearsTheAmounts() {
		Host host = open("贷款计算器", "汽车-贷款计算器");
		host.type("汽车-贷款计算器-购车价格", "100000").click("汽车-贷款计算器-首付30%");
		// With a down payment chosen but no term, every view still reads 0.
		assertEquals("no term yet", "0/0/0/0", read(host, LOAN));
		// Each entry is down/monthly/months/total at 30% down for 1 to 5 years: the monthly
		// payment falls and the total rises as the term grows.
		String[] expected = {"30000/6025/12/102296", "30000/3107/24/104572", "30000/2134/36/106835", "30000/1657/48/109527", "30000/1366/60/111980"};
		for (int years = 1; years <= 5; years++) {
			host.click("汽车-贷款计算器-期限" + years + "年");
			assertEquals(years + "年", expected[years - 1], read(host, LOAN));
		}
		// The 5-year term picked last stays selected, so the amounts recompute at once with 50000
		// down and 976 a month.
		host.click("汽车-贷款计算器-首付50%");
		assertEquals("50000/976/60/108557", read(host, LOAN));
		host.type("汽车-贷款计算器-购车价格", "0");
		// The term view is left out because a zero price clears only the three amounts.
		assertEquals("0/0/0", read(host, "首付金额", "月供金额", "总价"));
	}

	@Test
	public void leaseQuoteOpensTheQuoteWithExcelsPmtPaidInAdvance() {
		Host host = open("融资租赁报价", "公共-贷款计算器二");
		host.click("公共-贷款计算器二-轻松融").type("总价", "100000").type("首付比例", "30").type("其他费用", "1000").type("保证金比例", "10");
		// Both amounts are computed as soon as the ratios are typed, before any term is picked:
		// 30% and 10% of 100000.
		assertEquals("30000.0/10000.0", read(host, "首付金额", "保证金额"));
		host.click("公共-贷款计算器二-3年").click("报价");
		// The first payment 41000 is 30000 down + 10000 deposit + 1000 other fees; 36 × 2043.73 =
		// 73574.13, and dividing by 1.17 gives 62883.87, whose 0.17 and 0.25 shares are the two
		// tax figures.
		assertEquals("公共-贷款报价", host.page().getPage());
		// PMT(15.88%/12, 36, 100000 - 41000, 0, 1); VAT 36 × rent / 1.17 × 0.17; income tax × 0.25
		assertEquals("41000.0/2043.7259263688043/10690.26/15720.97",
				read(host, "公共-贷款报价-首期支付", "公共-贷款报价-月租金", "公共-贷款报价-可抵增值税", "公共-贷款报价-可抵所得税"));
	}

	@Test
	public void leaseQuoteWantsAProductAndATermAndClearEmptiesTheForm() {
		Host host = open("融资租赁报价", "公共-贷款计算器二");
		host.type("总价", "100000").type("首付比例", "30").click("报价");
		// The quote is refused with a toast while no product is chosen; the product is checked
		// before the term.
		assertEquals("请选择产品类型", Host.toast());
		host.click("公共-贷款计算器二-气球贷").click("报价");
		assertEquals("请选择贷款期限", Host.toast());
		host.click("公共-贷款计算器二-1年").click("清空");
		// After 清空 the typed fields and selections are empty, while the two computed amounts read
		// 0.
		assertEquals("//0/0//", read(host, "产品类型", "总价", "首付金额", "保证金额", "贷款期限", "首付比例"));
		host.click("公共-贷款计算器二-气球贷").type("总价", "100000").click("公共-贷款计算器二-1年").click("报价");
		// With no down ratio or deposit the first payment is 0; 12 × 8714.26 = 104571.13, and
		// 104571.13 / 1.17 × 0.17 = 15194.1.
		assertEquals("0.0/8714.261191295027/15194.1", read(host, "公共-贷款报价-首期支付", "公共-贷款报价-月租金", "公共-贷款报价-可抵增值税"));
	}

	/**
	 * Order of the fee views; the last one is their sum.
	 */
	private static final String[] FEES = {"保全费", "仲裁费", "诉讼费", "律师费", "费用总额"};

	@Test
	public void lawyerFeeCalculatorAddsTheCheckedFees() {
		Host host = open("律师费计算器", "公共-律师费计算器");
		host.type("金额", "150000").click("是否保全").click("是否仲裁").click("是否诉讼").click("是否律师").type("律师费折扣", "80");
		// 1270 + 7300 + 3300 + 6400 = 18270, where the lawyer fee 6400 is 80% of 8000.
		assertEquals("1270/7300/3300/6400/18270", read(host, FEES));
	}

	@Test
	public void lawyerFeesFollowTheCheckboxesTheCapAndTheDiscount() {
		Host host = open("律师费计算器", "公共-律师费计算器");
		host.click("是否保全");
		// A checked fee with no amount typed still reads 0.
		assertEquals("no amount", "0/0/0/0/0", read(host, FEES));
		host.type("金额", "1000000");
		// At an amount of 1000000, 保全费 stops at its cap of 5000.
		assertEquals("capped at 5000", "5000/0/0/0/5000", read(host, FEES));
		host.click("是否律师").type("律师费折扣", "0");
		// A discount of 0 counts as no discount, so the full lawyer fee of 37000 is added.
		assertEquals("discount 0 counts as 100", "5000/0/0/37000/42000", read(host, FEES));
		// A click toggles a checkbox, so 是否保全 is now off and its fee drops to 0.
		host.type("律师费折扣", "50").click("是否保全").click("是否仲裁");
		// 50% of 37000 is 18500, and 25300 + 18500 = 43800.
		assertEquals("0/25300/0/18500/43800", read(host, FEES));
	}

	/**
	 * Order of the premium views; 总计 is the sum of the nine before it.
	 */
	private static final String[] PREMIUMS = {"交强险", "第三者责任险", "车辆损失险", "不计免赔特约险", "机动车盗抢险", "自燃险", "玻璃单独破碎险", "车上人员责任险", "车身划痕损失险", "总计"};

	@Test
	public void insuranceCalculatorEstimatesEachPremiumAndTheTotal() {
		Host host = open("保险计算器", "汽车-保险计算器");
		host.type("购车价格", "200000");
		// 950 + 746 + 2635 + 676 + 1003 + 300 + 500 + 100 + 570 = 7480.
		assertEquals("950/746/2635/676/1003/300/500/100/570/7480", read(host, PREMIUMS));
		host.type("购车价格", "300000");
		assertEquals("scratch up to 500000", "900", read(host, "车身划痕损失险"));
		// One above the 500000 bound moves 车身划痕损失险 into the next band.
		host.type("购车价格", "500001");
		assertEquals("1100", read(host, "车身划痕损失险"));
		host.type("购车价格", "0");
		// A price of 0 zeroes every premium, the total included.
		assertEquals("0/0/0/0/0/0/0/0/0/0", read(host, PREMIUMS));
	}

	@Test
	public void fuelRecorderComputesConsumptionKeepsTheRecordAndPrefillsFromIt() {
		Host host = open("油耗记录", "汽车-油耗记录");
		host.type("上次加油金额", "300").type("上次油价", "7.5").type("上次加油时里程数", "10000").type("当前里程数", "10500");
		// 300 at 7.5 buys 40 L for 500 km, which gives 8.000 L per 100 km and 300 / 500 = 0.60 per
		// km, shown with three and two decimals.
		assertEquals("8.000/0.60", read(host, "百公里油耗", "每公里费用"));
		host.type("本次加油金额", "350").type("本次油价", "7").click("记录到历史油耗");
		assertEquals("成功记录到历史油耗", Host.toast());
		// Joining the columns and counting rows in SQL lets one assertion check every saved value
		// and that exactly one row exists.
		Cursor row = MXDBHelper.getInstance().query("select mileage || '/' || L || '/' || cost || '/' || fuel_per_100km || '/' || cost_per_km || '/' || cost_per_L, count(*) from mx_fuel_recorder");
		assertTrue(row.moveToFirst());
		// The saved 50 L is this fill's 350 / 7, while the two rates are those computed from the
		// previous fill.
		assertEquals("10500/50/350/8.000/0.60/7 1", row.getString(0) + " " + row.getInt(1));
		row.close();

		// Reopening the page fills the last-fill fields from the saved row and carries its price
		// into 本次油价.
		host = open("油耗记录", "汽车-油耗记录");
		assertEquals("350/10500/7/7", read(host, "上次加油金额", "上次加油时里程数", "上次油价", "本次油价"));
		// follow(1000) gives the history list time to show the saved entry; screen() doubles as
		// the failure message.
		assertTrue(host.screen(), host.follow(1000).screen().contains("10500km 350元 8.000L/100km"));
	}

	@Test
	public void fuelRecorderAsksForTheMissingDataInADialog() {
		Host host = open("油耗记录", "汽车-油耗记录");
		host.click("记录到历史油耗");
		// With nothing typed, the error appears in a dialog, which is dismissed before the next
		// click.
		assertTrue(host.screen(), host.screen().contains("\"请输入正确的数据\""));
		ShadowDialog.getLatestDialog().dismiss();
		host.type("上次加油金额", "300").type("上次油价", "7.5").type("上次加油时里程数", "10000").type("当前里程数", "9000");
		// A current mileage below the last one leaves no distance, so both rates read 0.
		assertEquals("no distance", "0/0", read(host, "百公里油耗", "每公里费用"));
		host.type("当前里程数", "10500").click("记录到历史油耗");
		// Validation runs in order and asks for the current cost before the current price.
		assertTrue(host.screen(), host.screen().contains("\"请输入本次加油金额\""));
		ShadowDialog.getLatestDialog().dismiss();
		host.type("本次加油金额", "350").click("记录到历史油耗");
		assertTrue(host.screen(), host.screen().contains("\"请输入本次油价\""));
		// No click in this test got past validation, so the table stays empty.
		assertEquals(0, MXDBHelper.getInstance().query("select * from mx_fuel_recorder").getCount());
	}

	@Test
	public void calculatorsTakeDecimalsAndAmountsBeyondTheIntRange() {
		Host host = open("律师费计算器", "公共-律师费计算器");
		// 3000000000 is above Integer.MAX_VALUE (2147483647), so the amount must not be parsed as
		// an int; the 5000 cap still applies.
		host.click("是否保全").type("金额", "3000000000");
		assertEquals("5000/0/0/0/5000", read(host, FEES));
		host = open("贷款计算器", "汽车-贷款计算器");
		host.type("汽车-贷款计算器-购车价格", "100000.4").click("汽车-贷款计算器-首付30%").click("汽车-贷款计算器-期限3年");
		// The extra 0.4 changes no rounded figure, so the results match the 100000 case.
		assertEquals("30000/2134/36/106835", read(host, LOAN));
		host = open("保险计算器", "汽车-保险计算器");
		host.type("购车价格", "200000.5");
		// The extra 0.5 leaves the figures of a 200000 price unchanged.
		assertEquals("2635/7480", read(host, "车辆损失险", "总计"));
	}

	@Test
	public void fuelRecorderTakesDecimalCostsAndMileages() {
		Host host = open("油耗记录", "汽车-油耗记录").type("上次加油金额", "300").type("上次油价", "7.5").type("上次加油时里程数", "10000");
		host.type("当前里程数", "10500.5").type("本次加油金额", "350.5").type("本次油价", "7").click("记录到历史油耗");
		// 40 L over 500.5 km is 7.992 per 100 km, and 300 / 500.5 = 0.599 rounds to 0.60.
		assertEquals("7.992/0.60 成功记录到历史油耗", read(host, "百公里油耗", "每公里费用") + " " + Host.toast());
		host = open("油耗记录", "汽车-油耗记录").type("当前里程数", "11000");
		// Prefilled from the decimal record, 350.5 / 7 = 50.07 L over 499.5 km gives 10.024, and
		// 350.5 / 499.5 = 0.70 per km.
		assertEquals("350.5/10500.5/10.024/0.70", read(host, "上次加油金额", "上次加油时里程数", "百公里油耗", "每公里费用"));
	}

	@Test
	public void activationAsksForTheCodeAndShowsTheServersRefusal() {
		Host host = open("激活程序", "多福-激活程序");
		// The activate button asks for the code in an AlertDialog whose custom view is the
		// EditText read below.
		host.click("多福-激活程序-激活");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		EditText code = (EditText) shadowOf(dialog).getView();
		assertEquals("请输入权限码", code.getHint().toString());
		// Confirming an empty code only shows a toast and sends nothing to the server.
		host.press("确定");
		assertEquals("请输入权限码", Host.toast());
		assertEquals(0, PlatformServer.start().getRequests().stream().filter(r -> String.valueOf(r).contains("GetDuofuCode")).count());

		host.click("多福-激活程序-激活");
		code.setText("123456");
		host.press("确定");
		// The server's answer arrives asynchronously, so the refusal toast is polled for up to
		// 10000 ms.
		assertTrue(Host.waitFor(() -> "激活码服务不可用".equals(Host.toast()), 10000));
		// Only the confirmed non-empty code reached the server, as a single request.
		assertEquals(1, PlatformServer.start().getRequests().stream().filter(r -> String.valueOf(r).contains("GetDuofuCode")).count());
		// A refused code leaves the activated preference empty.
		assertEquals("", PreferenceUtils.getString("activated"));
	}
}
