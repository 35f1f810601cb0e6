/*
 * Estimates each car-insurance premium and their total from the purchase price typed into one
 * input. onViewInitComplete keeps each result view in a field, keyed by its view id. It also
 * listens to the price input. On every edit, onMXEditTextChange recomputes each premium whose view
 * exists and writes it out. The total sums only those shown premiums.
 */
package com.pribebex.misi20150909.auto4s.controller;

import android.text.TextUtils;

import com.pribebex.misi20150909.Controller;
import com.pribebex.misi20150909.MXActivity;
import com.pribebex.misi20150909.widget.MXEditText;
import com.pribebex.misi20150909.widget.MXEditText.OnMXEditTextChangeListener;
import com.pribebex.misi20150909.widget.MXTextView;
import com.pribebex.misi20150909.widget.MXView;

import java.util.Map;

public class InsuranceCalculatorController extends Controller 
				implements OnMXEditTextChangeListener{
	private MXEditText purchasePriceInput;
	private MXTextView compulsoryInsurance,thirdPartyInsurance;//交强险,第三者责任险
	private MXTextView vehicleDamageInsurance,noDeductibleInsurance;//车辆损失险,不计免赔特约险
	private MXTextView theftInsurance,combustionInsurance;//机动车盗抢险,自燃险
	private MXTextView glassInsurance,passengerInsurance,scratchInsurance;//玻璃单独破碎险,车上人员责任险,车身划痕损失险
	private MXTextView totalPremium;//总计
	
	@Override
	public void bindViews(MXActivity activity, Map viewsPool) {
		viewsPool.put("购车价格", this);
		viewsPool.put("总计", this);
		viewsPool.put("交强险", this);
		viewsPool.put("第三者责任险", this);
		viewsPool.put("车辆损失险", this);
		viewsPool.put("不计免赔特约险", this);
		viewsPool.put("机动车盗抢险", this);
		viewsPool.put("自燃险", this);
		viewsPool.put("玻璃单独破碎险", this);
		viewsPool.put("车上人员责任险", this);
		viewsPool.put("车身划痕损失险", this);
	}

	@Override
	public String getName() {
		return "汽车-保险计算器";
	}

	@Override
	public void onMXEditTextChange(MXEditText editText, String text) {
		// Empty text counts as 0, which sets every premium to 0; text that is not a number makes
		// parseFloat throw.
		float carValue=Float.parseFloat(TextUtils.isEmpty(text)?"0":text);
		int val=0;
		int total=0,vehicleDamage=0;
		if(compulsoryInsurance!=null){
			// Flat amounts that do not depend on the price once it is non-zero.
			val=(carValue==0)?0:950;//交强险
			compulsoryInsurance.setText(String.valueOf(val));
			total=total+val;
		}
		if(this.thirdPartyInsurance!=null){
			val=(carValue==0)?0:746;//第三者责任险
			this.thirdPartyInsurance.setText(String.valueOf(val));
			total=total+val;
		}
		if(vehicleDamageInsurance!=null){
			// Rounded to a whole amount: a price of 200000 gives 459 + 2176 = 2635.
			val=(carValue==0)?0:Math.round(459+carValue*0.01088f);
			vehicleDamageInsurance.setText(String.valueOf(val));
			vehicleDamage=val;
			total=total+val;
		}
		//按车辆损失险与第三者责任险之和计算
		if(noDeductibleInsurance!=null){
			// Uses the damage premium computed above, which is 0 when that view is absent, plus
			// the flat 746 even if the third-party view is absent: for a price of 200000, (2635 +
			// 746) × 0.20 rounds to 676.
			val=(carValue==0)?0:Math.round((vehicleDamage+746)*0.20f);
			noDeductibleInsurance.setText(String.valueOf(val));
			total=total+val;
		}
		if(theftInsurance!=null){
			val=(carValue==0)?0:Math.round(102+carValue*0.004505f);
			theftInsurance.setText(String.valueOf(val));
			total=total+val;
		}
		if(combustionInsurance!=null){
			val=(carValue==0)?0:Math.round(carValue*0.0015f);
			combustionInsurance.setText(String.valueOf(val));
			total=total+val;
		}
		if(glassInsurance!=null){
			val=(carValue==0)?0:Math.round(carValue*0.0025f);
			glassInsurance.setText(String.valueOf(val));
			total=total+val;
		}
		if(passengerInsurance!=null){
			val=(carValue==0)?0:100;
			passengerInsurance.setText(String.valueOf(val));
			total=total+val;
		}
		if(scratchInsurance!=null){
			// Prices of exactly 300000 or 500000 fall into the middle band of 900.
			if(carValue<300000){
				val=(carValue==0)?0:570;
			}else if(carValue>500000){
				val=(carValue==0)?0:1100;
			}else{
				val=(carValue==0)?0:900;
			}
			scratchInsurance.setText(String.valueOf(val));
			total=total+val;
		}
		if(totalPremium!=null){
			// For a price of 200000 with every view present: 950 + 746 + 2635 + 676 + 1003 + 300 +
			// 500 + 100 + 570 = 7480.
			totalPremium.setText(String.valueOf(total));
		}
	}
	
	@Override
	public void onViewInitComplete(MXView mxView) {
		if("购车价格".equals(mxView.getMXId())){
			purchasePriceInput = (MXEditText)mxView;
			purchasePriceInput.setOnMXEditTextChangeListener(this);
		}else if("总计".equals(mxView.getMXId())){
			totalPremium=(MXTextView)mxView;
		}else if("交强险".equals(mxView.getMXId())){
			compulsoryInsurance=(MXTextView)mxView;
		}else if("第三者责任险".equals(mxView.getMXId())){
			thirdPartyInsurance=(MXTextView)mxView;
		}else if("车辆损失险".equals(mxView.getMXId())){
			vehicleDamageInsurance=(MXTextView)mxView;
		}else if("不计免赔特约险".equals(mxView.getMXId())){
			noDeductibleInsurance=(MXTextView)mxView;
		}else if("机动车盗抢险".equals(mxView.getMXId())){
			theftInsurance=(MXTextView)mxView;
		}else if("自燃险".equals(mxView.getMXId())){
			combustionInsurance=(MXTextView)mxView;
		}else if("玻璃单独破碎险".equals(mxView.getMXId())){
			glassInsurance=(MXTextView)mxView;
		}else if("车上人员责任险".equals(mxView.getMXId())){
			passengerInsurance=(MXTextView)mxView;
		}else if("车身划痕损失险".equals(mxView.getMXId())){
			scratchInsurance=(MXTextView)mxView;
		}
	}
}
