/*
 * Tab-bar button that, when clicked, switches the enclosing fw_tabbar to this button's index. If
 * the target page requires login and the user has not logged in, it opens the login screen first.
 * The login result comes back through onActivityResult, which switches to the tab only for request
 * code 3 and this button's mxid.
 */
package com.pribebex.misi20150909.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.pribebex.library.attr.FwButtonAttr;
import com.pribebex.library.entity.PageEntity;
import com.pribebex.misi20150909.Global;
import com.pribebex.misi20150909.LoginActivity;
import com.pribebex.misi20150909.User;

public class MXFWButton  extends MXTextView {
	
	private static final String TAG = MXFWButton.class.getSimpleName();
	protected int index;

	public MXFWButton(Context context, MXView parentView) {
		super(context, parentView);
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				performMXClick();
				
			}
		});
	}
	
	@Override
	public FwButtonAttr getAttr() {
		return (FwButtonAttr)super.getAttr();
	}

	public int getIndex() {
		return index;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		// The mxid check picks out the button that started the login. A missing index extra falls
		// back to tab 0.
		if (resultCode == Activity.RESULT_OK && requestCode == 3 && getMXId().equals(data.getStringExtra("mxid"))) {
			int index = data.getIntExtra("index", 0);
			MXFWTabBar fWTabBar = (MXFWTabBar) findParentByMXTag("fw_tabbar");
			fWTabBar.onTabChanged(index);
		}
	}

	@Override
	public void performMXClick() {
		super.performMXClick();
		// The page is looked up by the attribute's default_page name. An unknown name is only
		// logged, and no tab is switched.
		PageEntity defaultPage = (PageEntity) Global.pageMap.get(this.getAttr().getDefault_page());
		if (defaultPage == null) {
			Log.e(TAG, "can not find page=" + this.getAttr().getDefault_page());
		} else {
			boolean require_login = defaultPage.getConfig().isRequire_login();
			if (require_login && !User.hasLogged()) {
				Intent loginIntent = new Intent(this.getContext(),LoginActivity.class);
				loginIntent.putExtra("index", index);
				loginIntent.putExtra("mxid", getMXId());
				((Activity) this.getContext()).startActivityForResult(loginIntent, 3);
			} else {	
				MXFWTabBar fWTabBar = (MXFWTabBar) findParentByMXTag("fw_tabbar");
				fWTabBar.onTabChanged(index);
			}
		}		
	}
	
	public void setIndex(int index) {
		this.index = index;
	}

}
