/*
 * Makes a countdown that re-reads its field once a second and computes the seconds left until a
 * target timestamp. It writes the result into nine digit child views: three for days and two each
 * for hours, minutes and seconds. The timer starts at construction and restarts on attach if none
 * is pending. It stops on detach or once the target has passed.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.misi20150909.utils.MXUtils;

public class MXCountDown extends MXView {

	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 1:
				// Reschedules before updating, so ticks continue every second until message 1 is
				// removed.
				sendEmptyMessageDelayed(1, 1000);
				invalidateField();
				break;
			}
		}
	};

	public MXCountDown(Context context, MXView parentView) {
		super(context, parentView);
		timerHandler.sendEmptyMessageDelayed(1, 1000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!timerHandler.hasMessages(1))
			timerHandler.sendEmptyMessageDelayed(1, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		timerHandler.removeMessages(1);
	}

	private void updateDigits(String d1, String d2, String d3, String h1, String h2, String m1, String m2, String s1, String s2) {
		MXTextView tvDay0, tvDay1, tvDay2, tvHour1, tvHour2, tvMinute1, tvMinute2, tvSecond1, tvSecond2;
		tvDay0 = (MXTextView) findChildByMXId("天数百位数");
		tvDay0.setText(d1);
		tvDay1 = (MXTextView) findChildByMXId("天数十位数");
		tvDay1.setText(d2);
		tvDay2 = (MXTextView) findChildByMXId("天数个位数");
		tvDay2.setText(d3);
		tvHour1 = (MXTextView) findChildByMXId("时间十位数");
		tvHour1.setText(h1);
		tvHour2 = (MXTextView) findChildByMXId("时间个位数");
		tvHour2.setText(h2);
		tvMinute1 = (MXTextView) findChildByMXId("分钟十位数");
		tvMinute1.setText(m1);
		tvMinute2 = (MXTextView) findChildByMXId("分钟个位数");
		tvMinute2.setText(m2);
		tvSecond1 = (MXTextView) findChildByMXId("秒数十位数");
		tvSecond1.setText(s1);
		tvSecond2 = (MXTextView) findChildByMXId("秒数个位数");
		tvSecond2.setText(s2);
	}

	@Override
	public void invalidateField() {
		String field = getAttr().getField();
		if (!TextUtils.isEmpty(field)) {
			fieldAttribute(field);
			String result = MXUtils.parseClause(this, getJson(), field);
			JSONObject json;
			String countdown_time = null;
			try {
				// The field may be a JSON object holding countdown_time; if parsing throws, the
				// raw string is used as the target.
				json = JSON.parseObject(result);
				if (json.containsKey("countdown_time"))
					countdown_time = json.getString("countdown_time");
			} catch (Exception e) {
				countdown_time = result;
			}
			String time = MXUtils.date2Timestamp(MXUtils.getCurrentTime());
			// A target of "0" shows all zeros but, unlike a past target, leaves the timer running.
			if ("0".equals(countdown_time)) {
				// 如果返回的是 countdown_time = 0，则认为 是立即结束时间
				updateDigits("0", "0", "0", "0", "0", "0", "0", "0", "0");
			} else if (!TextUtils.isEmpty(countdown_time) && MXUtils.isNumeric(countdown_time)) {
				// Both values are seconds; e.g. 90061 left gives 1 day, 1 hour, 1 minute, 1
				// second, shown as 0,0,1,0,1,0,1,0,1.
				int countdown_day = Integer.parseInt(countdown_time) - Integer.parseInt(time);
				if (countdown_day <= 0) {
					timerHandler.removeMessages(1);
					updateDigits("0", "0", "0", "0", "0", "0", "0", "0", "0");
				} else {
					long day = countdown_day / 24 / 60 / 60;
					long hour = (countdown_day / 60 / 60 - day * 24);
					long min = ((countdown_day / 60) - day * 24 * 60 - hour * 60);
					long s = (countdown_day - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
					updateDigits(String.valueOf(day / 100), String.valueOf(day % 100 / 10), String.valueOf(day % 10), String.valueOf(hour / 10), String.valueOf(hour % 10), String.valueOf(min / 10), String.valueOf(min % 10),
							String.valueOf(s / 10), String.valueOf(s % 10));
				}
			}
		}
	}

}
