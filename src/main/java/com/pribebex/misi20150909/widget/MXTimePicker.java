/*
 * Text widget that opens a 24-hour time picker on click and shows the chosen time as
 * hours:minutes. The dialog is created once, preset to the time when the widget was built. reset
 * restores the static text and then reloads the data source.
 */
package com.pribebex.misi20150909.widget;

import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

public class MXTimePicker extends MXTextView implements OnTimeSetListener{

	TimePickerDialog dialog;
	
	public MXTimePicker(Context context, MXView parent) {
		super(context, parent);
		Calendar cal = Calendar.getInstance();
		dialog = new TimePickerDialog(context, this, 
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
	}
	
	@Override
	public void onTimeSet(TimePicker view, int h, int m) {
		// Minutes below 10 get a leading zero, as in 9:05; hours are not padded, so 7:30 rather
		// than 07:30.
		if(m >= 0 && m < 10)
			setText(h + ":" + "0"+m);
		else
			setText(h + ":" + m);
	}
	
	public void reset(){
		setText(getAttr().getText());
		reloadDataSrc();
	}
}
