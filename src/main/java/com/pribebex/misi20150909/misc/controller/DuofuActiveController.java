/*
 * Controls an activation button. bindViews builds a dialog with a text field, and
 * onViewInitComplete attaches the click listener to the view with the matching id. A click opens
 * the dialog only while no "activated" preference is saved. The dialog's buttons are handled by
 * DuofuActiveController$2, which checks the code, and DuofuActiveController$1, which closes the
 * dialog.
 */
package com.pribebex.misi20150909.misc.controller;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pribebex.misi20150909.Controller;
import com.pribebex.misi20150909.MXActivity;
import com.pribebex.misi20150909.MXActivity.ActivityListener;
import com.pribebex.misi20150909.utils.PreferenceUtils;
import com.pribebex.misi20150909.widget.MXView;

import java.util.Map;

public class DuofuActiveController extends Controller implements View.OnClickListener, MXActivity.ActivityListener
{
	/**
	 * Package-visible so the positive-button listener can read the typed code.
	 */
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
		
		// Created here, so onClick must not run before bindViews.
		input = new EditText(activity);
		input.setHint("请输入权限码");
		
		dialog = new AlertDialog.Builder(activity)
		.setTitle("激活")
		.setView(input)
		.setPositiveButton("确定", new DuofuActiveController$2(this, activity))
		.setNegativeButton("取消", new DuofuActiveController$1(this))
		.create();
	}


	@Override
	public void onClick(View v)
	{
		if("多福-激活程序-激活".equals(((MXView)v).getMXId()))
		{
			String string = PreferenceUtils.getString("activated");
			// Once activation has succeeded the saved value is non-empty, and clicks do nothing.
			if(TextUtils.isEmpty(string))
			{
				// Cleared so text from a previous attempt does not reappear.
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
}
