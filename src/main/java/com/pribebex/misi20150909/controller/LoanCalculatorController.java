/*
 * Computes a car loan quote whenever the price, down-payment ratio or loan term changes. The three
 * input views call recalculate on each change. recalculate parses all inputs, derives the down
 * payment and the financed principal, and runs calc. calc leaves the last instalment and the
 * running totals in fields, which recalculate then reads to fill the output views, so calc must
 * run before those fields are read.
 */
package com.pribebex.misi20150909.controller;

import android.text.TextUtils;

import com.pribebex.misi20150909.Controller;
import com.pribebex.misi20150909.MXActivity;
import com.pribebex.misi20150909.widget.MXEditText;
import com.pribebex.misi20150909.widget.MXTextView;
import com.pribebex.misi20150909.widget.MXView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class LoanCalculatorController extends Controller implements MXEditText.OnMXEditTextChangeListener, MXTextView.OnMXTextChangeListener {
	private MXEditText carPriceInput;
	private MXTextView downPaymentRatioView;
	private MXTextView loanTermView;
	private MXTextView downPaymentView;
	private MXTextView monthlyPaymentView;
	private MXTextView repaymentTermView;
	private MXTextView totalPriceView;
	/**
	 * Monthly rate for each loan term in whole years, which recalculate passes to calc as r. Key 0
	 * maps to zero, but recalculate stops before the lookup when the term is 0.
	 */
	private static final Map rateByYear = new HashMap();
	static {
		rateByYear.put(0, 0.000000);
		rateByYear.put(1, 0.005000);
		rateByYear.put(2, 0.005125);
		rateByYear.put(3, 0.005125);
		rateByYear.put(4, 0.005333);
		rateByYear.put(5, 0.005333);
	}


    @Override
	public void bindViews(MXActivity activity, Map views) {
		views.put("汽车-贷款计算器-购车价格", this);
		views.put("首付比例", this);
		views.put("贷款期限", this);
		views.put("首付金额", this);
		views.put("月供金额", this);
		views.put("还款期限", this);
		views.put("总价", this);
	}

	private double c = 0.00;
	
	private double CP = 0.00;
	private double RP = 0.00;
	private double RI = 0.00;

	/**
	 * Amortises principal p over mcount monthly instalments at rate r per month with the annuity
	 * formula p*r*(1+r)^n/((1+r)^n-1). Example: p=100000, r=0.005 and mcount=12 give PP≈1.0617 and
	 * RP≈8606.64. Month one then splits into RI=500 interest and CP≈8106.64 principal. Results go
	 * into fields, not a return value.
	 */
	public void calc(double r, int mcount, long p) {
		this.c = p;// 待收回本金
		this.RP = 0.00;// 每月还款额
		this.CP = 0.00;
		this.RI = 0.00;// 每月利息
		this.totalPayment = 0.00;
		this.totalPrincipal = 0.00;
		this.totalInterest = 0.00;
		// Books the first mcount-1 months. With mcount of 1 or less the loop is skipped and only
		// the closing instalment is booked.
		for (int i = 1; i < mcount; i++) {
			double PP = Math.pow(1 + r, mcount);
			RP = (p * r * PP) / (PP - 1);
			RI = (double) c * r;
			CP = RP - RI;
			c = c - CP;
			
			totalPayment += RP;
			totalInterest += RI;
			totalPrincipal += CP;
		}
		// the last instalment pays off the remaining principal
		RI = c * r;
		// Taking exactly the remaining c as principal absorbs accumulated floating-point drift, so
		// c ends at zero and the final RP may differ slightly from the others.
		CP = c;
		RP = RI + CP;
		c = c - CP;
		totalPayment += RP;
		totalInterest += RI;
		totalPrincipal += CP;
	}
	private double totalPayment=0;
	private double totalPrincipal=0;
	private double totalInterest=0;

	/**
	 * Empty text counts as 0. Example: price 100000, ratio "30%" and term "1年" give ratio 0.3,
	 * term 1 and down payment 30000. That leaves a principal of 70000 over 12 months at 0.005.
	 */
	private void recalculate() {
        double carPrice = 0;
        if (carPriceInput != null) {
            String carPrice_str = carPriceInput.getText();
            if (TextUtils.isEmpty(carPrice_str)) carPrice_str = "0";
            carPrice = Double.parseDouble(carPrice_str);
        }

        double downPaymentRatio = 0;
        if (downPaymentRatioView != null) {
            String downPaymentRatio_str = downPaymentRatioView.getText();
            if (TextUtils.isEmpty(downPaymentRatio_str)) downPaymentRatio_str = "0";
            // Strips the percent sign, scales to a fraction and rounds half-up to three places, so
            // "30%" becomes 0.3.
            BigDecimal ratio = new BigDecimal(Double.parseDouble(downPaymentRatio_str.replace("%", "")) * 0.01);
            ratio = ratio.setScale(3, BigDecimal.ROUND_HALF_UP);
            downPaymentRatio = ratio.doubleValue();
        }

        int loanTerm = 0;
        if (loanTermView != null) {
            String loanTerm_str = loanTermView.getText();
            if (TextUtils.isEmpty(loanTerm_str)) loanTerm_str = "0";
            loanTerm = Integer.parseInt(loanTerm_str.replace("年", ""));
        }

        if (carPrice == 0 || downPaymentRatio == 0 || loanTerm == 0) {
            if (downPaymentView != null) downPaymentView.setText("0");
            if (monthlyPaymentView != null) monthlyPaymentView.setText("0");
            if (totalPriceView != null) totalPriceView.setText("0");
        } else {
            long downPayment = Math.round(carPrice * downPaymentRatio);
            int repaymentTerm = loanTerm * 12;
            // The principal is the price minus the rounded down payment, rounded again because
            // calc takes a long.
            long p = Math.round(carPrice - downPayment);
            double r = (Double) rateByYear.get(loanTerm);
            calc(r, repaymentTerm, p);
            if (downPaymentView != null) downPaymentView.setText( String.valueOf(downPayment));
            if (monthlyPaymentView != null) monthlyPaymentView.setText(String.valueOf(Math.round(RP)));
            if (repaymentTermView != null) repaymentTermView.setText(String.valueOf(repaymentTerm));
            // Total price is the down payment plus the rounded sum of every instalment, interest
            // included.
            if (totalPriceView != null) totalPriceView.setText(String.valueOf(downPayment + Math.round(totalPayment)));
        }
    }

	@Override
	public String getName() {
		return "汽车-贷款计算器";
	}

	@Override
	public void onViewInitComplete(MXView mxView) {
		if ("汽车-贷款计算器-购车价格".equals(mxView.getMXId())) {
			carPriceInput = (MXEditText) mxView;
			carPriceInput.setOnMXEditTextChangeListener(this);
		} else if ("首付比例".equals(mxView.getMXId())) {
			downPaymentRatioView = (MXTextView) mxView;
			downPaymentRatioView.setOnMXTextChangeListener(this);
		} else if ("贷款期限".equals(mxView.getMXId())) {
			loanTermView = (MXTextView) mxView;
			loanTermView.setOnMXTextChangeListener(this);
		} else if ("首付金额".equals(mxView.getMXId())) {
			downPaymentView = (MXTextView) mxView;
		} else if ("月供金额".equals(mxView.getMXId())) {
			monthlyPaymentView = (MXTextView) mxView;
		} else if ("还款期限".equals(mxView.getMXId())) {
			repaymentTermView = (MXTextView) mxView;
		} else if ("总价".equals(mxView.getMXId())) {
			totalPriceView = (MXTextView) mxView;
		}
	}

	@Override
	public void onMXEditTextChange(MXEditText mxEditText, String value) {
		recalculate();
	}

	@Override
	public void onMXTextChange(MXTextView mxTextView, String value) {
		recalculate();
	}
}
