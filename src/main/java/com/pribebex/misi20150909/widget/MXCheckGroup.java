/*
 * Makes a container that counts and collects its checkbox children and, after each click on one,
 * keeps the number checked between min_sel and max_sel.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;

import com.pribebex.library.attr.CheckGroupAttr;

import java.util.LinkedList;

public class MXCheckGroup extends MXView {
	public MXCheckGroup(Context context, MXView parentView) {
		super(context, parentView);
	}

	public int getCheckedCount() {
		LinkedList checkboxes = findChildListByMXTag("checkbox");
		int checkedCount = 0;
		for (MXCheckBox checkbox : (LinkedList<MXCheckBox>) checkboxes) {
			if (checkbox.isChecked())
				checkedCount++;
		}
		return checkedCount;
	}

	@Override
	public String getData() {
		// Values of checked boxes are joined with no separator, in the order the child search
		// returns them.
		StringBuffer sb = new StringBuffer();
		LinkedList checkboxes = findChildListByMXTag("checkbox");
		for (MXCheckBox checkbox : (LinkedList<MXCheckBox>) checkboxes) {
			if (checkbox.isChecked())
				sb.append(checkbox.getValue());
		}
		return sb.toString();
	}

	/** 由 MXCheckBox 点击后调用，保证选中数量在范围内 */
	public synchronized void onCheckedChanged(MXCheckBox checkbox) {
		int checkedCount = getCheckedCount();
		CheckGroupAttr attr = (CheckGroupAttr) getAttr();
		int minSel = attr.getMin_sel();
		int maxSel = attr.getMax_sel();
		// With max_sel 1 every other box is cleared, so the group acts as a radio group. Otherwise
		// the clicked box is unchecked again; e.g. with max_sel 3, a fourth check is undone.
		if (checkedCount > maxSel) { // 选中数量超过了
			if (maxSel == 1) { // 必须取消其他选中的
				LinkedList checkboxes = findChildListByMXTag("checkbox");
				for (MXView mxView : (LinkedList<MXView>) checkboxes) {
					if (mxView.getId() != checkbox.getId()) {
						((MXCheckBox) mxView).setChecked(false);
					}
				}
			} else {
				checkbox.setChecked(false);
			}
		} else if (checkedCount < minSel) { // 选中数量低于了
			checkbox.setChecked(true);
		}
	}
}
