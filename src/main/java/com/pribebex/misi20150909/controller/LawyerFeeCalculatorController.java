/*
 * Estimates legal fees from one amount field. Toggling any of the four checkboxes, or editing the
 * amount or discount text, reruns recalculate, which rebuilds every fee from scratch and writes
 * whole-number results to the five labels. Each fee follows a tiered schedule: a fixed base plus a
 * rate on the part of the amount above the tier's lower bound, with each base equal to the
 * previous tier's value at that bound. A fee whose box is unchecked stays 0. Every bound view must
 * have initialized before the first change event, since recalculate uses them all.
 */
package com.pribebex.misi20150909.controller;

import android.text.TextUtils;

import com.pribebex.misi20150909.Controller;
import com.pribebex.misi20150909.MXActivity;
import com.pribebex.misi20150909.widget.MXCheckBox;
import com.pribebex.misi20150909.widget.MXEditText;
import com.pribebex.misi20150909.widget.MXTextView;
import com.pribebex.misi20150909.widget.MXView;

import java.util.Map;

public class LawyerFeeCalculatorController extends Controller implements
		MXCheckBox.OnCheckedChangeListener, MXEditText.OnMXEditTextChangeListener {

	private MXCheckBox preservationCheck;
	private MXTextView preservationFeeView;
	private MXCheckBox arbitrationCheck;
	private MXTextView arbitrationFeeView;
	private MXCheckBox litigationCheck;
	private MXTextView litigationFeeView;
	private MXCheckBox lawyerCheck;
	private MXEditText discountInput;
	private MXTextView lawyerFeeView;
	private MXEditText amountInput;
	private MXTextView totalFeeView;

	@Override
	public String getName() {
		return "公共-律师费计算器";
	}

	@Override
	public void bindViews(MXActivity activity, Map parent) {
		parent.put("是否保全", this);
		parent.put("保全费", this);
		parent.put("是否仲裁", this);
		parent.put("仲裁费", this);
		parent.put("是否诉讼", this);
		parent.put("诉讼费", this);
		parent.put("是否律师", this);
		parent.put("律师费折扣", this);
		parent.put("律师费", this);
		parent.put("金额", this);
		parent.put("费用总额", this);
		
	}
	
	
	
	@Override
	public void onViewInitComplete(MXView view) {
		if ("是否保全".equals(view.getMXId())) {
			preservationCheck = (MXCheckBox) view;
			preservationCheck.setOnCheckedChangeListener(this);
		} else if ("保全费".equals(view.getMXId())) {
			preservationFeeView = (MXTextView) view;
		} else if ("是否仲裁".equals(view.getMXId())) {
			arbitrationCheck = (MXCheckBox) view;
			arbitrationCheck.setOnCheckedChangeListener(this);
		} else if ("仲裁费".equals(view.getMXId())) {
			arbitrationFeeView = (MXTextView) view;
		} else if ("是否诉讼".equals(view.getMXId())) {
			litigationCheck = (MXCheckBox) view;
			litigationCheck.setOnCheckedChangeListener(this);
		} else if ("诉讼费".equals(view.getMXId())) {
			litigationFeeView = (MXTextView) view;
		} else if ("是否律师".equals(view.getMXId())) {
			lawyerCheck = (MXCheckBox) view;
			lawyerCheck.setOnCheckedChangeListener(this);
		} else if ("律师费折扣".equals(view.getMXId())) {
			discountInput = (MXEditText) view;
			// The discount text is limited to 4 characters and the amount to 10.
			discountInput.setMaxLength(4);
			discountInput.setOnMXEditTextChangeListener(this);
		} else if ("律师费".equals(view.getMXId())) {
			lawyerFeeView = (MXTextView) view;
		} else if ("金额".equals(view.getMXId())) {
			amountInput = (MXEditText) view;
			amountInput.setMaxLength(10);
			amountInput.setOnMXEditTextChangeListener(this);
		} else if ("费用总额".equals(view.getMXId())) {
			totalFeeView = (MXTextView) view;
		}
	}

	@Override
	public void onCheckedChanged(MXCheckBox checkbox, boolean isChecked) {
		recalculate();
	}

	@Override
	public void onMXEditTextChange(MXEditText edittext, String text) {
		recalculate();
	}

	private void recalculate() {
		float preservationFee = 0;
		float arbitrationAcceptanceFee = 0;
		float arbitrationHandlingFee = 0;
		float litigationFee = 0;
		float lawyerFee = 0;
		String inputAmountValue = amountInput.getText();

		// An empty amount zeroes all five labels and skips every schedule.
		if (TextUtils.isEmpty(inputAmountValue)) {
			preservationFeeView.setText(Integer.valueOf(0));
			arbitrationFeeView.setText(Integer.valueOf(0));
			litigationFeeView.setText(Integer.valueOf(0));
			lawyerFeeView.setText(Integer.valueOf(0));
			totalFeeView.setText(Integer.valueOf(0));
			return;
		}
		float amount = Float.parseFloat(inputAmountValue);
		if (this.preservationCheck.isChecked()) {
			// With an amount of 50000 the fee is 30 + 0.01 × 49000 = 520.
			if (amount <= 1000) {
				preservationFee = 30f;
			} else if (amount <= 100000) {
				preservationFee = 30f + 0.01f * (amount - 1000);
			} else {
				preservationFee = 1020f + 0.005f * (amount - 100000);
			}
			// The cap of 5000 is reached at an amount of 896000, where 1020 + 0.005 × 796000 =
			// 5000.
			preservationFee = preservationFee >= 5000f ? 5000f : preservationFee;

		}
		preservationFeeView.setText(Integer.valueOf(Math.round(preservationFee)));

		// With an amount of 80000 the acceptance fee is 2550 + 0.04 × 30000 = 3750; the handling
		// fee below is 1250, so the label shows 5000.
		if (this.arbitrationCheck.isChecked()) {
			if (amount <= 1000) {
				arbitrationAcceptanceFee = 100;
			} else if (amount <= 50000) {
				arbitrationAcceptanceFee = 100f + 0.05f * (amount - 1000);
			} else if (amount <= 100000) {
				arbitrationAcceptanceFee = 2550f + 0.04f * (amount - 50000);
			} else if (amount <= 200000) {
				arbitrationAcceptanceFee = 4550f + 0.03f * (amount - 100000);
			} else if (amount <= 500000) {
				arbitrationAcceptanceFee = 7550f + 0.02f * (amount - 200000);
			} else if (amount <= 1000000) {
				arbitrationAcceptanceFee = 13550f + 0.01f * (amount - 500000);
			} else {
				arbitrationAcceptanceFee = 18550f + 0.005f * (amount - 1000000);
			}

		}
		if (this.arbitrationCheck.isChecked()) {

			// The handling fee is a second schedule for the same checkbox, and its result is added
			// to the acceptance fee.
			if (amount <= 200000) {
				arbitrationHandlingFee = 1250;
			} else if (amount <= 500000) {
				arbitrationHandlingFee = 1250f + 0.01f * (amount - 200000);
			} else if (amount <= 1000000) {
				arbitrationHandlingFee = 4250f + 0.005f * (amount - 500000);
			} else if (amount < 10000000) {
				arbitrationHandlingFee = 6750f + 0.0025f * (amount - 1000000);
			} else {
				arbitrationHandlingFee = 29250f + 0.0015f * (amount - 10000000);
			}

		}
		arbitrationFeeView.setText(Integer.valueOf(Math.round(arbitrationAcceptanceFee+arbitrationHandlingFee)));

		if (this.litigationCheck.isChecked()) {

			// Mixed < and <= bounds give no jump because each base matches the tier below at its
			// edge; at 500000 both sides give 8800. With an amount of 150000 the fee is 2300 +
			// 0.02 × 50000 = 3300.
			if (amount <= 10000) {
				litigationFee = 50;
			} else if (amount <= 100000) {
				litigationFee = 50f + 0.025f * (amount - 10000);
			} else if (amount <= 200000) {
				litigationFee = 2300f + 0.02f * (amount - 100000);
			} else if (amount < 500000) {
				litigationFee = 4300f + 0.015f * (amount - 200000);
			} else if (amount < 1000000) {
				litigationFee = 8800f + 0.01f * (amount - 500000);
			} else if (amount < 2000000) {
				litigationFee = 13800f + 0.009f * (amount - 1000000);
			} else if (amount < 5000000) {
				litigationFee = 22800f + 0.008f * (amount - 2000000);
			} else if (amount < 10000000) {
				litigationFee = 46800f + 0.007f * (amount - 5000000);
			} else if (amount < 20000000) {
				litigationFee = 81800f + 0.006f * (amount - 10000000);
			} else {
				litigationFee = 141800f + 0.005f * (amount - 20000000);
			}

		}

		litigationFeeView.setText(Integer.valueOf(Math.round(litigationFee)));

		if (this.lawyerCheck.isChecked()) {
			float fullLawyerFee = 0;
			// The discount is a percentage of the full fee; empty text or 0 means 100. With an
			// amount of 300000 the full fee is 14000, and a discount of 80 gives 11200.
			float discount = 100;
			
			if (amount <= 100000) {
				fullLawyerFee = 6000;
			} else if (amount <= 500000) {
				fullLawyerFee = 6000f + 0.04f * (amount - 100000);
			} else if (amount <= 1000000) {
				fullLawyerFee = 22000f + 0.03f * (amount - 500000);
			} else if (amount < 5000000) {
				fullLawyerFee = 37000f + 0.02f * (amount - 1000000);
			} else if (amount < 10000000) {
				fullLawyerFee = 117000f + 0.012f * (amount - 5000000);
			} else if (amount < 50000000) {
				fullLawyerFee = 177000f + 0.007f * (amount - 10000000);
			} else {
				fullLawyerFee = 457000f + 0.005f * (amount - 50000000);
			}
			String discountInputValue = this.discountInput.getText();
			if (!TextUtils.isEmpty(discountInputValue)) {
				 discount = Float.parseFloat(discountInputValue);
				 discount = discount==0?100:discount;
			}
			lawyerFee = fullLawyerFee * discount / 100;

		}
		lawyerFeeView.setText(Integer.valueOf(Math.round(lawyerFee)));

		// The total adds the unrounded floats, so it can differ from the sum of the labels: 30.4
		// and 50.4 show as 30 and 50, but the total is 81.
		float total = 0;
		if (this.preservationCheck.isChecked()) {
			total += preservationFee;
		}
		if (this.arbitrationCheck.isChecked()) {
			total += arbitrationAcceptanceFee + arbitrationHandlingFee;
		}
		if (this.litigationCheck.isChecked()) {
			total += litigationFee;
		}
		// lawyerFee stays 0 when its box is unchecked, so it is added without a check.
		total += lawyerFee;
		this.totalFeeView.setText(Integer.valueOf(Math.round(total)));
	}

	
}
