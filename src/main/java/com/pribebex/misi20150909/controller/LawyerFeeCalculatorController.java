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
		float a = 0;
		float b = 0;
		float c = 0;
		float d = 0;
		float e = 0;
		String inputAmountValue = amountInput.getText();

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
			if (amount <= 1000) {
				a = 30f;
			} else if (amount <= 100000) {
				a = 30f + 0.01f * (amount - 1000);
			} else {
				a = 1020f + 0.005f * (amount - 100000);
			}
			a = a >= 5000f ? 5000f : a;

		}
		preservationFeeView.setText(Integer.valueOf(Math.round(a)));

		if (this.arbitrationCheck.isChecked()) {
			if (amount <= 1000) {
				b = 100;
			} else if (amount <= 50000) {
				b = 100f + 0.05f * (amount - 1000);
			} else if (amount <= 100000) {
				b = 2550f + 0.04f * (amount - 50000);
			} else if (amount <= 200000) {
				b = 4550f + 0.03f * (amount - 100000);
			} else if (amount <= 500000) {
				b = 7550f + 0.02f * (amount - 200000);
			} else if (amount <= 1000000) {
				b = 13550f + 0.01f * (amount - 500000);
			} else {
				b = 18550f + 0.005f * (amount - 1000000);
			}

		}
		if (this.arbitrationCheck.isChecked()) {

			if (amount <= 200000) {
				c = 1250;
			} else if (amount <= 500000) {
				c = 1250f + 0.01f * (amount - 200000);
			} else if (amount <= 1000000) {
				c = 4250f + 0.005f * (amount - 500000);
			} else if (amount < 10000000) {
				c = 6750f + 0.0025f * (amount - 1000000);
			} else {
				c = 29250f + 0.0015f * (amount - 10000000);
			}

		}
		arbitrationFeeView.setText(Integer.valueOf(Math.round(b+c)));

		if (this.litigationCheck.isChecked()) {

			if (amount <= 10000) {
				d = 50;
			} else if (amount <= 100000) {
				d = 50f + 0.025f * (amount - 10000);
			} else if (amount <= 200000) {
				d = 2300f + 0.02f * (amount - 100000);
			} else if (amount < 500000) {
				d = 4300f + 0.015f * (amount - 200000);
			} else if (amount < 1000000) {
				d = 8800f + 0.01f * (amount - 500000);
			} else if (amount < 2000000) {
				d = 13800f + 0.009f * (amount - 1000000);
			} else if (amount < 5000000) {
				d = 22800f + 0.008f * (amount - 2000000);
			} else if (amount < 10000000) {
				d = 46800f + 0.007f * (amount - 5000000);
			} else if (amount < 20000000) {
				d = 81800f + 0.006f * (amount - 10000000);
			} else {
				d = 141800f + 0.005f * (amount - 20000000);
			}

		}

		litigationFeeView.setText(Integer.valueOf(Math.round(d)));

		if (this.lawyerCheck.isChecked()) {
			float m = 0;
			float discount = 100;
			
			if (amount <= 100000) {
				m = 6000;
			} else if (amount <= 500000) {
				m = 6000f + 0.04f * (amount - 100000);
			} else if (amount <= 1000000) {
				m = 22000f + 0.03f * (amount - 500000);
			} else if (amount < 5000000) {
				m = 37000f + 0.02f * (amount - 1000000);
			} else if (amount < 10000000) {
				m = 117000f + 0.012f * (amount - 5000000);
			} else if (amount < 50000000) {
				m = 177000f + 0.007f * (amount - 10000000);
			} else {
				m = 457000f + 0.005f * (amount - 50000000);
			}
			String discountInputValue = this.discountInput.getText();
			if (!TextUtils.isEmpty(discountInputValue)) {
				 discount = Float.parseFloat(discountInputValue);
				 discount = discount==0?100:discount;
			}
			e = m * discount / 100;

		}
		lawyerFeeView.setText(Integer.valueOf(Math.round(e)));

		float total = 0;
		if (this.preservationCheck.isChecked()) {
			total += a;
		}
		if (this.arbitrationCheck.isChecked()) {
			total += b + c;
		}
		if (this.litigationCheck.isChecked()) {
			total += d;
		}
		total += e;
		this.totalFeeView.setText(Integer.valueOf(Math.round(total)));
	}

	
}
