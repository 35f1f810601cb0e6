/*
 * Makes a text view that opens a date picker on click and writes the picked date as year-month-day
 * text. The dialog starts on today's date. Its range is bounded by the from and to attributes when
 * they resolve to a timestamp. Visibility can follow an _intype entry in the field.
 */
package com.pribebex.misi20150909.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.DatePickerAttr;
import com.pribebex.misi20150909.utils.MXUtils;

import java.util.Calendar;

public class MXDatePicker extends MXTextView implements DatePickerDialog.OnDateSetListener {

	DatePickerDialog dialog;

	public MXDatePicker(Context context, MXView parentView) {
		super(context, parentView);
		Calendar calendar = Calendar.getInstance();
		// Built once, so the same dialog keeps its date and bounds across clicks.
		dialog = new DatePickerDialog(context, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
	}

	@Override
	public DatePickerAttr getAttr() {
		return (DatePickerAttr) super.getAttr();
	}

	@Override
	public void invalidateField() {
		super.invalidateField();
		String field = getAttr().getField();
		try {
			if (!TextUtils.isEmpty(field)) {
				JSONObject json = JSON.parseObject(field);
				// A field that is not JSON is ignored through the caught exception, and one
				// without _intype leaves visibility unchanged. The view shows only when _intype
				// resolves to "1-4" and the nullhide bind check passes.
				if (json.containsKey("_intype")) {
					String intype = json.getString("_intype");
					if ("1-4".equals(MXUtils.parseClause(this, getJson(), intype))
							&& isNullHideBind(getAttr().getNullhide_bind())) {
						setVisibility(View.VISIBLE);
					} else {
						setVisibility(View.GONE);
					}
				}
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The picker's month is zero-based, hence the +1; nothing is zero-padded, so month index
		// 2, day 5 is written as "-3-5".
		setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
	}

	public void reset() {
		this.setText(getAttr().getText());
		reloadDataSrc();
	}

	@Override
	public void setTreeNode(TreeNode treeNode) {
		super.setTreeNode(treeNode);
		DatePickerAttr attr = getAttr();
		String fromTime = attr.getFrom();
		if (!TextUtils.isEmpty(fromTime)) {
			Object[] fromResult = MXUtils.parseSql(fromTime);
			// The first element is used as a success flag and the second as seconds, multiplied by
			// 1000 because picker bounds are in milliseconds.
			if ((Boolean) fromResult[0]) {
				long min = Long.parseLong(fromResult[1].toString());
				dialog.getDatePicker().setMinDate(min * 1000);
			}
		}
		String toTime = attr.getTo();
		if (!TextUtils.isEmpty(toTime)) {
			Object[] toResult = MXUtils.parseSql(toTime);
			if ((Boolean) toResult[0]) {
				long max = Long.parseLong(toResult[1].toString());
				dialog.getDatePicker().setMaxDate(max * 1000);
			}
		}
	}

}
