package com.pribebex.misi20150909.misc.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.pribebex.library.widget.Toaster;
import com.pribebex.misi20150909.Controller;
import com.pribebex.misi20150909.MXActivity;
import com.pribebex.misi20150909.MXActivity.ActivityListener;
import com.pribebex.misi20150909.MXHttpClient;
import com.pribebex.misi20150909.MXHttpHandler;
import com.pribebex.misi20150909.utils.PreferenceUtils;
import com.pribebex.misi20150909.widget.MXView;

import java.util.Map;

public class DuofuActiveController extends Controller implements View.OnClickListener, MXActivity.ActivityListener
{
	EditText input;
	private AlertDialog dialog;
	@Override
	public String getName()
	{
		return "";
	}
	@Override
	public void bindViews(MXActivity activity, Map viewCache)
	{
		//以控件ID登记本控制器
		viewCache.put("多福-激活程序-激活", this);
		activity.addActivityListener(this);
		
		input = new EditText(activity);
		input.setHint("请输入权限码");
		
		dialog = new AlertDialog.Builder(activity)
		.setTitle("激活")
		.setView(input)
		.setPositiveButton("确定", new ConfirmListener(this, activity))
		.setNegativeButton("取消", new CancelListener(this))
		.create();
	}


	@Override
	public void onClick(View v)
	{
		if("多福-激活程序-激活".equals(((MXView)v).getMXId()))
		{
			String string = PreferenceUtils.getString("activated");
			if(TextUtils.isEmpty(string))
			{
				input.setText("");
				dialog.show();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
	}

	@Override
	public void onActivityAnimEnd()
	{
		
	}

	@Override
	public void onActivityAnimStart()
	{
		
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		
	}

	@Override
	public void onViewInitComplete(MXView view)
	{
		if("多福-激活程序-激活".equals(view.getMXId()))
		{
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onDbChanged(String tableName)
	{
		
	}

	@Override
	public void onUserChanged()
	{
		
	}
	
	@Override
	public void onResume()
	{
		
	}

	static class CancelListener implements DialogInterface.OnClickListener {

		final DuofuActiveController controller;

		CancelListener(DuofuActiveController controller) {
			this.controller = controller;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	static class ConfirmListener implements DialogInterface.OnClickListener {

		final DuofuActiveController controller;
		final MXActivity activity;
	
		ConfirmListener(DuofuActiveController controller, MXActivity activity) {
			this.controller = controller;
			this.activity = activity;
		}
	
		@Override
		public void onClick(DialogInterface dialog, int which) {
			//点确定
			final String input2 = controller.input.getText().toString();
			if (TextUtils.isEmpty(input2))
				Toaster.with(activity).text("请输入权限码").show();
			else {
				MXHttpClient httpClient = new MXHttpClient();
				httpClient.post("index.php?g=API&m=GetDuofuCode", new ActivationHandler(this, activity, input2));
			}
		
		}
	
	}

	static class ActivationHandler extends MXHttpHandler {
		final ConfirmListener listener;
		final String input;

		ActivationHandler(final ConfirmListener listener, final Context context, final String input) {
			super(context);
			this.listener = listener;
			this.input = input;
		}

		@Override
		public void onFailure(final Throwable error) {
			super.onFailure(error);
			Toaster.with(this.listener.activity).text("\u6fc0\u6d3b\u5931\u8d25\uff01\u8bf7\u68c0\u67e5\u7f51\u7edc").show();
		}

		@Override
		public int onSuccess(final String responseString) {
			final int onSuccess = super.onSuccess(responseString);
			if (onSuccess >= 0) {
				try {
					String s = JSON.parseObject(responseString).getJSONObject("data").getString("value");
					if (this.input.equals(s)) {
						PreferenceUtils.save("activated", s);
						Toaster.with(this.listener.activity).text("\u6fc0\u6d3b\u6210\u529f").show();
						this.listener.activity.invalidateDataSrc();
					}
					else {
						Log.d("TEST", "input and value differ");
						Toaster.with(this.listener.activity).text("\u6fc0\u6d3b\u5931\u8d25\uff01\u6743\u9650\u7801\u9519\u8bef").show();
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
					Toaster.with(this.listener.activity).text("\u6fc0\u6d3b\u5931\u8d25\uff01").show();
				}
			}
			return onSuccess;
		}
	}
}
