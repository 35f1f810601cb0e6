/*
 * Shows a dialog that can build its content from a page layout in Global.pageMap, and keeps at
 * most one showing dialog registered per host activity. The constructor records the context as
 * either an MXTabActivity or an MXActivity. Both show methods check that host's current dialog,
 * stop if it is still showing, register this dialog and then display it. dismiss clears the
 * registration. The JSON params become the input that getInput returns.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.TreeNode;
import com.pribebex.library.entity.PageEntity;
import com.pribebex.library.widget.MessageDialog;
import com.pribebex.misi20150909.Global;
import com.pribebex.misi20150909.MXActivity;
import com.pribebex.misi20150909.MXTabActivity;

import java.util.ArrayList;

public class MXDialog extends MessageDialog {
	private MXActivity activity;
	private MXTabActivity tabActivity;
	private MXView contentView;
	private JSONObject input;
	public MXDialog(Context context) {
		super(context);	
		if (context instanceof MXTabActivity){
			tabActivity = (MXTabActivity)context;
		} else {
			// Any context that is not an MXTabActivity is cast to MXActivity, so the constructor
			// expects one of these two host types.
			activity = (MXActivity)context;
		}
	}
	
	public void dismiss() {
		super.dismiss();
		if (tabActivity != null) {
			// Clearing the registration leaves the host with no current dialog once this one
			// closes.
			tabActivity.setMXDialog(null);
		} else if (activity != null) {
			activity.setMXDialog(null);
		}
	}

	public Context getContext() {
		return super.getContext();
	}

	public JSONObject getInput() {
		return input;
	}
	
	public MessageDialog show() {
		if (tabActivity != null) {
			if (tabActivity.getMXDialog() != null && tabActivity.getMXDialog().isShowing()) {
				// When the host already has a showing dialog, this returns null instead of the
				// dialog, so callers must handle a null result.
				return null;
			}
			tabActivity.setMXDialog(this);
		} else if (activity != null) {
			if (activity.getMXDialog() != null && activity.getMXDialog().isShowing()) {
				return null;
			}
			activity.setMXDialog(this);
		}
		return super.show();
	}
	
	public void show(JSONObject json) {
		if (tabActivity != null) {
			if (tabActivity.getMXDialog() != null) {
				if (tabActivity.getMXDialog().isShowing()) {
					return;
				}
			}
			tabActivity.setMXDialog(this);
			
			// With null json the dialog keeps whatever content it already had, and input stays
			// unchanged.
			if (json != null) {
				JSONObject params = json.getJSONObject("params");
				this.input = params;
				String pageStr = json.getString("page");
				contentView = new MXView(tabActivity, null);
				// The page name must exist in Global.pageMap. Only the children of the page's root
				// layout node are added, not the root itself.
				PageEntity entity = (PageEntity) Global.pageMap.get(pageStr);
				TreeNode node = entity.getLayout();
				ArrayList<TreeNode> childTrees = node.getChildren();
				for (TreeNode childTree : childTrees) {
					contentView.addView(childTree);
				}
				this.setContentView(contentView);
			}
			
			super.show();
		} else if (activity != null) {
			if (activity.getMXDialog() != null) {
				if (activity.getMXDialog().isShowing()) {
					return;
				}
			}
			activity.setMXDialog(this);
			
			if (json != null) {
				JSONObject params = json.getJSONObject("params");
				this.input = params;
				String pageStr = json.getString("page");
				contentView = new MXView(activity, null);
				PageEntity entity = (PageEntity) Global.pageMap.get(pageStr);
				TreeNode node = entity.getLayout();
				ArrayList<TreeNode> childTrees = node.getChildren();
				for (TreeNode childTree : childTrees) {
					contentView.addView(childTree);
				}
				this.setContentView(contentView);
			}
			
			super.show();
		}
	}
}
