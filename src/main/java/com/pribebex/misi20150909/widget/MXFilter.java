/*
 * Joins the option strings of named child views into a clause of the form name in (values), with
 * clauses joined by and; children with an empty option string are left out, so no selections give
 * an empty string.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class MXFilter extends MXView {

	public MXFilter(Context context, MXView parent) {
		super(context, parent);
	}

	@Override
	public String getOptString() {
		StringBuffer buffer = new StringBuffer();

		List<MXView> childList = findChildListHasName();
		for (MXView child : childList) {
			String str = child.getOptString();
			if (!TextUtils.isEmpty(str)) {
				if (buffer.length() > 0) {
					buffer.append(" and ");
				}
				buffer.append(child.getAttr().getName() + " in (" + str + ")");
			}
		}

		return buffer.toString();
	}

}
