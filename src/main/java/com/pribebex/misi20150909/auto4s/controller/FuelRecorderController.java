/*
 * Works out the fuel use per 100 km and the cost per km from the previous fill-up and the current
 * odometer reading, and stores each new fill-up as a row of the mx_fuel_recorder table. The
 * constructor creates the table and opens a cursor over it. bindViews registers the controller
 * under each view id, and onViewInitComplete then keeps each view in a field, wires listeners and
 * pre-fills the "previous" inputs from the last row of that cursor. Any edit re-runs
 * onMXEditTextChange, which rewrites both result views; onClick checks those results and the
 * current inputs, then inserts the row.
 */
package com.pribebex.misi20150909.auto4s.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.pribebex.library.widget.MessageDialog;
import com.pribebex.library.widget.OnButtonClickListener;
import com.pribebex.library.widget.Toaster;
import com.pribebex.misi20150909.Controller;
import com.pribebex.misi20150909.MXActivity;
import com.pribebex.misi20150909.R;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.widget.MXEditText;
import com.pribebex.misi20150909.widget.MXEditText.OnMXEditTextChangeListener;
import com.pribebex.misi20150909.widget.MXListView;
import com.pribebex.misi20150909.widget.MXTextView;
import com.pribebex.misi20150909.widget.MXView;

import java.math.BigDecimal;
import java.util.Map;

public class FuelRecorderController extends Controller implements OnClickListener
			,OnMXEditTextChangeListener{
	private MXEditText previousCostInput,previousFuelPriceInput,previousMileageInput;
	private MXEditText currentCostInput,currentFuelPriceInput,currentMileageInput;
	private MXListView historyList;
	private MXTextView fuelPer100km,costPerKm;
	private MXTextView recordButton;
	/**
	 * Opened once in the constructor and read only when views are initialised, so pre-filled
	 * values reflect the rows present when the controller was built.
	 */
	private Cursor cursor;
	
	public FuelRecorderController() {
		// The table must exist before the query on the next statement; every other method assumes
		// both the table and the cursor are in place.
		MXDBHelper.getInstance().execSQL("CREATE TABLE IF NOT EXISTS mx_fuel_recorder " +
				"(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"mileage TEXT, " +
				"L INTEGER, " +
				"cost TEXT, " +
				"fuel_per_100km TEXT, " +
				"cost_per_km TEXT, " +
				"cost_per_L TEXT, " +
				"date TEXT);");
		cursor=MXDBHelper.getInstance().query("mx_fuel_recorder", null);
	}
	
	@Override
	public void bindViews(MXActivity activity, Map viewsPool) {
		// Hands the cursor's lifecycle to the activity, then maps every view id this controller
		// handles to itself.
		activity.startManagingCursor(cursor);
		viewsPool.put("上次加油金额", this);
		viewsPool.put("上次加油时里程数", this);
		viewsPool.put("上次油价", this);
		viewsPool.put("本次加油金额", this);
		viewsPool.put("当前里程数", this);
		viewsPool.put("本次油价", this);
		viewsPool.put("百公里油耗", this);
		viewsPool.put("每公里费用", this);
		viewsPool.put("记录到历史油耗", this);
		viewsPool.put("历史油耗列表", this);
	}

	@Override
	public void onClick(View v) {
		// Checks run in a fixed order: both results, then current cost, mileage and price. The
		// first failure shows a dialog and returns, so nothing is inserted.
		if("记录到历史油耗".equals(((MXView)v).getMXId())){
			// A result reads "0" whenever onMXEditTextChange could not compute it, so this catches
			// incomplete or inconsistent previous and current inputs.
			if(fuelPer100km!=null && isEmptyOrZero(fuelPer100km.getText())){
				Context context=fuelPer100km.getContext();
				showMessage(context,"请输入正确的数据");
				return;
			}else if(costPerKm!=null && isEmptyOrZero(costPerKm.getText())){
				Context context=costPerKm.getContext();
				showMessage(context,"请输入正确的数据");
				return;
			}
			ContentValues cv=new ContentValues();
			// Stays 0 when the current-cost view is absent, which later skips the litres column.
			double costValue = 0;
			if(currentCostInput!=null){
				if(isEmptyOrZero(currentCostInput.getText())){
					Context context=currentCostInput.getContext();
					showMessage(context,"请输入"+currentCostInput.getMXId());
					return;
				}else{
					costValue = Double.parseDouble(currentCostInput.getText());
					cv.put("cost", currentCostInput.getText());
				}
			}
			if(currentMileageInput!=null){
				if(isEmptyOrZero(currentMileageInput.getText())){
					Context context=currentMileageInput.getContext();
					showMessage(context,"请输入"+currentMileageInput.getMXId());
					return;
				}else{
					cv.put("mileage", currentMileageInput.getText());
				}
			}
			// 只有本次油价输入框存在时才保存记录
			if(currentFuelPriceInput!=null){
				if(isEmptyOrZero(currentFuelPriceInput.getText())){
					Context context=currentFuelPriceInput.getContext();
					showMessage(context,"请输入"+currentFuelPriceInput.getMXId());
					return;
				}else{
					String fuelPriceStr=currentFuelPriceInput.getText();
					cv.put("cost_per_L", fuelPriceStr);
					// Litres bought is cost divided by price, rounded half-up to 2 places: cost
					// 300 at price 7.5 stores "40.00".
					if(costValue>0 && !isEmptyOrZero(fuelPriceStr)){
						double fuelPrice = Double.parseDouble(fuelPriceStr);
						cv.put("L",new BigDecimal(costValue/fuelPrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
					}
					if(fuelPer100km!=null && !isEmptyOrZero(fuelPer100km.getText())){
						cv.put("fuel_per_100km", fuelPer100km.getText());
					}
					if(costPerKm!=null && !isEmptyOrZero(costPerKm.getText())){
						cv.put("cost_per_km", costPerKm.getText());
					}
					// Stored in seconds; the history list sorts by this column, newest first.
					cv.put("date", System.currentTimeMillis()/1000);
					MXDBHelper.getInstance().insert("mx_fuel_recorder", cv);
					Toaster.with(v.getContext()).setText("成功记录到历史油耗").show();
				}
			}
		}
	}
	
	private void showMessage(Context context,String message){
		 new MessageDialog(context)
			.setMessage(message)
			.setButton(R.string.ok)
			.setOnButtonClickListener(new OnButtonClickListener() {
				@Override
				public void onClick(MessageDialog dialog) {
					dialog.dismiss();
				}
			}).show();
	}
	
	/**
	 * Only the exact text "0" counts as zero, so "0.0" or "00" pass this check and still reach
	 * Double.parseDouble.
	 */
	private static boolean isEmptyOrZero(String numberStr){
		return (TextUtils.isEmpty(numberStr) || "0".equals(numberStr))?true:false;
	}

	@Override
	public void onMXEditTextChange(MXEditText editText, String text) {
		double lastCost = 0;
		double lastMileage = 0;
		double lastFuelPrice =0;
		double currentMileage = 0;
		if(previousCostInput!=null){
			String lastCostStr=previousCostInput.getText();
			if(!isEmptyOrZero(lastCostStr)){
				lastCost=Double.parseDouble(lastCostStr);
			}
		}
		if(previousMileageInput !=null){
			String lastMileageStr=previousMileageInput.getText();
			if(!isEmptyOrZero(lastMileageStr)){
				lastMileage=Double.parseDouble(lastMileageStr);
			}
		}
		if(previousFuelPriceInput !=null){
			String lastFuelPriceStr=previousFuelPriceInput.getText();
			if(!isEmptyOrZero(lastFuelPriceStr)){
				lastFuelPrice=Double.parseDouble(lastFuelPriceStr);
			}
		}
		if(currentMileageInput !=null){
			String currentMileageStr=currentMileageInput.getText();
			if(!isEmptyOrZero(currentMileageStr)){
				currentMileage=Double.parseDouble(currentMileageStr);
			}
		}
		if(fuelPer100km!=null){
			// Previous litres over distance driven: cost 300 at price 6 is 50 L, and odometer 1000
			// to 1500 is 500 km, giving "10.000". A zero price or a non-increasing odometer shows
			// "0" instead.
			if(lastFuelPrice>0 && currentMileage>lastMileage){
				String fuelPer100kmStr=new BigDecimal((lastCost/lastFuelPrice)/(currentMileage-lastMileage)*100
						).setScale(3, BigDecimal.ROUND_HALF_UP).toString();
				fuelPer100km.setText(fuelPer100kmStr);
			}else{
				fuelPer100km.setText("0");
			}
		}
		if(costPerKm!=null){
			// Previous cost over distance driven, 2 decimals: 300 over 500 km gives "0.60".
			if(lastCost>0 && currentMileage>lastMileage){
				String costPerKmStr=new BigDecimal(lastCost/(double)(currentMileage-lastMileage)
						).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				costPerKm.setText(costPerKmStr);
			}else{
				costPerKm.setText("0");
			}
		}
		
	}

	@Override
	public String getName() {
		return "汽车-油耗记录";
	}

	@Override
	public void onViewInitComplete(MXView mxView) {
		if("上次加油金额".equals(mxView.getMXId())){
			previousCostInput=(MXEditText)mxView;
			previousCostInput.setOnMXEditTextChangeListener(this);
			String lastCost="0";
			// Each "previous" field and the current price take their value from the last row the
			// cursor returns, or "0" when the table is empty.
			if(cursor!=null && cursor.moveToLast()){
				lastCost = cursor.getString(cursor.getColumnIndex("cost"));
			}
			previousCostInput.setText(lastCost);
		}else if("上次加油时里程数".equals(mxView.getMXId())){
			previousMileageInput=(MXEditText)mxView;
			previousMileageInput.setOnMXEditTextChangeListener(this);
			String lastMileage="0";
			if(cursor!=null && cursor.moveToLast()){
				lastMileage = cursor.getString(cursor.getColumnIndex("mileage"));
			}
			previousMileageInput.setText(lastMileage);
		}else if("上次油价".equals(mxView.getMXId())){
			previousFuelPriceInput=(MXEditText)mxView;
			previousFuelPriceInput.setOnMXEditTextChangeListener(this);
			String lastFuelPrice="0";
			if(cursor!=null && cursor.moveToLast()){
				lastFuelPrice = cursor.getString(cursor.getColumnIndex("cost_per_L"));
			}
			previousFuelPriceInput.setText(lastFuelPrice);
		}else if("本次加油金额".equals(mxView.getMXId())){
			currentCostInput=(MXEditText)mxView;
			currentCostInput.setOnMXEditTextChangeListener(this);
		}else if("当前里程数".equals(mxView.getMXId())){
			currentMileageInput=(MXEditText)mxView;
			currentMileageInput.setOnMXEditTextChangeListener(this);
		}else if("本次油价".equals(mxView.getMXId())){
			currentFuelPriceInput=(MXEditText)mxView;
			currentFuelPriceInput.setOnMXEditTextChangeListener(this);
			String lastFuelPrice="0";
			if(cursor!=null && cursor.moveToLast()){
				lastFuelPrice = cursor.getString(cursor.getColumnIndex("cost_per_L"));
			}
			currentFuelPriceInput.setText(lastFuelPrice);
		}else if("百公里油耗".equals(mxView.getMXId())){
			fuelPer100km=(MXTextView)mxView;
			fuelPer100km.setText("0");
		}else if("每公里费用".equals(mxView.getMXId())){
			costPerKm=(MXTextView)mxView;
			costPerKm.setText("0");
		}else if("记录到历史油耗".equals(mxView.getMXId())){
			recordButton=(MXTextView)mxView;
			recordButton.setOnClickListener(this);
		}else if("历史油耗列表".equals(mxView.getMXId())){
			historyList=(MXListView)mxView;
			// The list runs its own query, so newly inserted rows can appear here even though the
			// pre-fill cursor is not re-queried.
			historyList.loadDataSrc("[sql]select * from mx_fuel_recorder order by date desc[/sql]");
		}
	}
}
