/*
 * Sort bar that, when a sort button is chosen, releases the other buttons and reloads a bound list
 * view from page 1 using that button's order.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pribebex.library.attr.SortBarAttr;

import java.util.LinkedList;

//排序栏
public class MXSortBar extends MXView {
	public MXSortBar(Context context, MXView parent) {
		super(context, parent);
	}
	
	//根据当前sortbutton 排序
	protected void applySort(MXSortButton selectedButton) {
		//将自己的其他sortbutton都弹起
		LinkedList<MXView> buttons = findChildListByMXTag("sortbutton");
		for (MXView button : buttons) {
			// Buttons are compared by Android view id, and every child tagged sortbutton is cast
			// to MXSortButton.
			if (button.getId() != selectedButton.getId()) {
				((MXSortButton) button).popup();
			}
		}
		//绑定lv
		SortBarAttr attr = (SortBarAttr) getAttr();//sortbar绑定的lv id
		String lvId = attr.getBind();
		if (!TextUtils.isEmpty(lvId)) {
			MXView listView = findViewByMXId(lvId);
			//lv 或者子类
			if (listView instanceof MXAbsListView) {
				//重设参数
				MXAbsListView alv = (MXAbsListView) listView;
				Log.d("TEST", selectedButton.getSortBy());
				alv.put("order", selectedButton.getSortBy());
				//重新加载
				alv.put("page", "1");
				alv.refresh();
			}
		}
	}	
}
