/*
 * Makes a text view that keeps a checked flag. The flag shows through text color and background,
 * and is stored as "checked" = "1" or "0" in the view's data. Clicks are reported to an enclosing
 * checkgroup and an optional listener. The initial state comes from the check attribute, resolved
 * when the node is set and again on field refresh.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.CheckBoxAttr;
import com.pribebex.misi20150909.utils.MXUtils;

public class MXCheckBox extends MXTextView {
	private boolean checked; // 当前状态是否选中
	private OnCheckedChangeListener checkChangeListener;
	/**
	 * Touch events are handled only while this is true; it mirrors setClickable.
	 */
	private boolean clickable;

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MXCheckBox checkbox, boolean isChecked);
	}

	public MXCheckBox(Context context, MXView parentView) {
		super(context, parentView);
		setOnClickListener(this);
	}

	private void refreshChecked() {
		setChecked(getAttr().getCheck());
	}

	private void setChecked(String checkProp) {
		String checkval = MXUtils.parseClause(this, getJson(), checkProp);
		// Only "true"/"1" and "false"/"0" change the state; any other value leaves it as is, and
		// changes here never trigger onChange.
		if ("true".equals(checkval) || "1".equals(checkval)) {
			setChecked(true, false);
		} else if ("false".equals(checkval) || "0".equals(checkval)) {
			setChecked(false, false);
		}
	}

	@Override
	public CheckBoxAttr getAttr() {
		return (CheckBoxAttr) super.getAttr();
	}

	public String getValue() {
		return getAttr().getValue();
	}

	@Override
	public void invalidateField() {
		super.invalidateField();
		setChecked(getAttr().getCheck());
	}

	public boolean isChecked() {
		return checked;
	}

	@Override
	public void loadDataSrc() {
		// Without nullhide this override does nothing at all.
		if (getAttr().isNullhide()) {
			if (TextUtils.isEmpty(getValue())) {
				setVisibility(View.GONE);
			} else {
				setVisibility(View.VISIBLE);
				refreshChecked();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The state flips before the group is notified, so the group counts the new state and may
		// undo it to stay within its limits.
		setChecked(!checked); // 点击之后需要改变其状态
		MXView checkgroup = findParentByMXTag("checkgroup");
		if (checkgroup != null)
			((MXCheckGroup) checkgroup).onCheckedChanged(this);
		if (checkChangeListener != null)
			checkChangeListener.onCheckedChanged(this, this.checked);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (clickable) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (clickable) {
			return super.onTouchEvent(event);
		}
		return false;
	}

	public void reset() {
		// Unlike setChecked(String), any value other than "true" or "1" unchecks, and the clause
		// is resolved without the current JSON.
		String checkval = MXUtils.parseClause(this, getAttr().getCheck());
		setChecked("true".equals(checkval) || "1".equals(checkval), false);
	}

	public void setChecked(boolean isChecked) {
		setChecked(isChecked, true);
	}

	public void setChecked(boolean isChecked, boolean isManual) {
		this.checked = isChecked;
		if (this.checked) {
			this.setTextColor(getAttr().getFont_color_down());
			this.setBackground(getAttr().getBackground_image_down());
			put("checked", "1");
		} else {
			this.setTextColor(getAttr().getFont_color());
			this.setBackground(getAttr().getBackground_image());
			put("checked", "0");
		}
		if (isManual) { // 只有人工操作才会引起数据变更
			onChange();
		}
	}

	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		this.clickable = clickable;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
		this.checkChangeListener = onCheckedChangeListener;
	}

	@Override
	public void setTreeNode(TreeNode treeNode) {
		super.setTreeNode(treeNode);
		refreshChecked();
	}
}
