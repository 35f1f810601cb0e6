/*
 * Keeps the down-payment and deposit amounts in step with the total price and their ratios, and
 * builds a leasing quote when the quote button is clicked. Edits to the total or either ratio
 * reach onMXEditTextChange, which rewrites the two derived amount views. The quote click reads
 * those derived views back instead of recomputing them. optionValues turns the texts shown in the
 * product-type and term views into a yearly percentage rate or a period count. The clear button
 * empties the inputs and sets the derived amounts to 0.
 */
package com.pribebex.misi20150909.controller;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.misi20150909.Controller;
import com.pribebex.misi20150909.MXActivity;
import com.pribebex.misi20150909.widget.MXEditText;
import com.pribebex.misi20150909.widget.MXTextView;
import com.pribebex.misi20150909.widget.MXView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class LoanCalculatorController2 extends Controller implements MXEditText.OnMXEditTextChangeListener {

	/**
	 * Keys are the exact option texts. Product values are percentages for parseRatio, and term
	 * values are period counts for Integer.parseInt.
	 */
	static Map optionValues = new HashMap();
	static {
		optionValues.put("轻松融", "15.88");
		optionValues.put("气球贷", "9.88");
		optionValues.put("1年(12期)", "12");
		optionValues.put("2年(24期)", "24");
		optionValues.put("3年(36期)", "36");
		optionValues.put("4年(48期)", "48");
		optionValues.put("5年(60期)", "60");
	}
	
	/**
	 * Converts percent text to a fraction, rounded half-up to four places. Null or empty text
	 * gives 0, so "15.88" yields 0.1588 and an option text missing from optionValues yields 0.
	 */
	static double parseRatio(String ratio_str) {
		if (TextUtils.isEmpty(ratio_str)) ratio_str = "0";
		BigDecimal bd = new BigDecimal(Double.parseDouble(ratio_str.replace("%", "")) * 0.01);
		bd = bd.setScale(4, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}
	/**
	 * Rounds to two decimals, half-up. Null or empty text gives 0. Text that is not a plain
	 * decimal makes the BigDecimal constructor throw NumberFormatException.
	 */
	static double parseAmount(String amount_str) {
		if (TextUtils.isEmpty(amount_str)) amount_str = "0";
		return new BigDecimal(amount_str).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	MXTextView productTypeView, downPaymentView, depositView, quoteView, loanTermView;
	MXEditText totalPriceInput, downPaymentRatioInput, otherFeesInput, depositRatioInput;
	private MXTextView clearView;

    @Override
    public void bindViews(MXActivity activity, Map views) {
        views.put("产品类型", this);
        views.put("总价", this);
        views.put("首付比例", this);
        views.put("首付金额", this);
        views.put("其他费用", this);
        views.put("保证金比例", this);
        views.put("保证金额", this);
        views.put("贷款期限", this);
        views.put("报价", this);
        views.put("清空", this);
    }

	@Override
	public String getName() {
		return "公共-贷款计算器二";
	}

    @Override
    public void onViewInitComplete(MXView mxView) {
        if ("产品类型".equals(mxView.getMXId())) {
            productTypeView = (MXTextView) mxView;
        } else if ("总价".equals(mxView.getMXId())) {
            totalPriceInput = (MXEditText) mxView;
            totalPriceInput.setOnMXEditTextChangeListener(this);
        } else if ("首付比例".equals(mxView.getMXId())) {
            downPaymentRatioInput = (MXEditText) mxView;
            downPaymentRatioInput.setOnMXEditTextChangeListener(this);
        } else if ("首付金额".equals(mxView.getMXId())) {
            downPaymentView = (MXTextView) mxView;
        } else if ("其他费用".equals(mxView.getMXId())) {
            otherFeesInput = (MXEditText) mxView;
        } else if ("保证金比例".equals(mxView.getMXId())) {
            depositRatioInput = (MXEditText) mxView;
            depositRatioInput.setOnMXEditTextChangeListener(this);
        } else if ("保证金额".equals(mxView.getMXId())) {
            depositView = (MXTextView) mxView;
        } else if ("贷款期限".equals(mxView.getMXId())) {
            loanTermView = (MXTextView) mxView;
        } else if ("报价".equals(mxView.getMXId())) {
            quoteView = (MXTextView) mxView;
            // Each present view must validate, and the first failure ends the click with no
            // action. Absent views leave the defaults: a yearly rate of 0.1588 and 12 periods.
            quoteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    double rent = 0.1588;
                    if (productTypeView != null) {
                        if (!productTypeView.validate()) return;
                        String rent_str = (String) optionValues.get(productTypeView.getText());
                        rent = parseRatio(rent_str);
                    }

                    double total_price = 0;
                    if (totalPriceInput != null) {
                        if (!totalPriceInput.validate()) return;
                        total_price = parseAmount(totalPriceInput.getText());
                    }

                    // The ratio inputs are only validated here. The amounts come from the derived
                    // views that onMXEditTextChange keeps current.
                    if (downPaymentRatioInput != null && !downPaymentRatioInput.validate()) return;
                    double downpayment = 0.00;
                    if (downPaymentView != null) {
                        if (!downPaymentView.validate()) return;
                        String downpayment_str = downPaymentView.getText();
                        downpayment = parseAmount(downpayment_str);
                    }

                    double otherfee = 0.00;
                    if (otherFeesInput != null) {
                        if (!otherFeesInput.validate()) return;
                        String otherfee_str = otherFeesInput.getText();
                        otherfee = parseAmount(otherfee_str);
                    }

                    if (depositRatioInput != null && !depositRatioInput.validate()) return;
                    double deposit = 0.00;
                    if (depositView != null) {
                        if (!depositView.validate()) return;
                        String deposit_str = depositView.getText();
                        deposit = parseAmount(deposit_str);
                    }

                    int periods = 12;
                    if (loanTermView != null) {
                        if (!loanTermView.validate()) return;
                        String periods_str = (String) optionValues.get(loanTermView.getText());
                        periods = Integer.parseInt(periods_str);
                    }

                    // The first payment is down payment plus deposit plus other fees, rounded to
                    // cents. PMT gets total price minus that amount as the financed sum, at
                    // rent/12 per period.
                    BigDecimal bd = new BigDecimal(downpayment + deposit + otherfee);
                    double firstpaymount = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    double rentamount = PMT(rent / 12, periods, total_price - firstpaymount, 0d, 1);
                    // Both tax figures come from the sum of all rents divided by 1.17. Example: 12
                    // periods of 1170 sum to 14040, divide to 12000, and give vat 2040 and rvat
                    // 3000.
                    bd = new BigDecimal(periods * rentamount / 1.17 * 0.17);

                    double vat = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    bd = new BigDecimal(periods * rentamount / 1.17 * 0.25);
                    double rvat = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                    // The onclick attribute holds a JSON array of actions. The first action's
                    // params are replaced by the computed figures before the actions run in the
                    // background. An empty attribute is passed on unchanged.
                    String json = quoteView.getAttr().getOnclick();
                    if (!TextUtils.isEmpty(json)) {
                        JSONArray actions = JSONArray.parseArray(json);
                        JSONObject action = actions.getJSONObject(0);
                        JSONObject params = new JSONObject();
                        action.put("params", params);
                        params.put("首期支付", firstpaymount);
                        params.put("月租金", rentamount);
                        params.put("可抵增值税", vat);
                        params.put("可抵所得税", rvat);
                        json = actions.toString();
                    }
                    quoteView.parseActionsInBackground(json);
                }
            });
        } else if ("清空".equals(mxView.getMXId())) {
            clearView = (MXTextView) mxView;
			// Inputs reset to empty text, while the two derived amounts reset to "0".
			clearView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (productTypeView != null) productTypeView.setText("");
					if (totalPriceInput != null) totalPriceInput.setText("");
					if (downPaymentRatioInput != null) downPaymentRatioInput.setText("");
					if (downPaymentView != null) downPaymentView.setText("0");
					if (otherFeesInput != null) otherFeesInput.setText("");
					if (depositRatioInput != null) depositRatioInput.setText("");
					if (depositView != null) depositView.setText("0");
					if (loanTermView != null) loanTermView.setText("");
				}
			});
        }
    }

	@Override
	public void onMXEditTextChange(MXEditText mxEditText, String value) {
		if (downPaymentView != null && downPaymentRatioInput != null && totalPriceInput != null) {
			if (mxEditText.getMXId().equals(totalPriceInput.getMXId()) || mxEditText.getMXId().equals(downPaymentRatioInput.getMXId())) {
				double ratio = parseRatio(downPaymentRatioInput.getText());
				double total = parseAmount(totalPriceInput.getText());
				downPaymentView.setText(String.valueOf(ratio * total));
			}
		}
		if (depositView != null && depositRatioInput != null && totalPriceInput != null) {
			if (mxEditText.getMXId().equals(totalPriceInput.getMXId()) || mxEditText.getMXId().equals(depositRatioInput.getMXId())) {
				double ratio = parseRatio(depositRatioInput.getText());
				double total = parseAmount(totalPriceInput.getText());
				depositView.setText(String.valueOf(ratio * total));
			}
		}
	}
}
