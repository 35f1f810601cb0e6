/*
 * Shows a splash screen that submits pending logs, resets shared Global state and fills
 * first-launch caches, then after a short delay starts category and layout sync through MXUtils,
 * which reports back to the handler. Only when messages for both syncs have arrived does
 * openNextScreen deserialize the layout. It then routes to a company-selection page, to a page
 * named by the launching intent's onclick JSON, or to the main tab screen, and finishes the
 * splash. A back press sets a flag that makes the handler drop any later sync messages.
 */
package com.pribebex.misi20150909;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.widget.MessageDialog;
import com.pribebex.library.widget.OnButton2ClickListener;
import com.pribebex.library.widget.OnButtonClickListener;
import com.pribebex.library.widget.OnDismissListener;
import com.pribebex.library.widget.ToastBuilder;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.CleanUtils;
import com.pribebex.misi20150909.utils.MXUtils;
import com.pribebex.misi20150909.utils.PreferenceUtils;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class SplashActivity extends Activity {
	private static final String TAG = SplashActivity.class.getSimpleName();
	/**
	 * Set from handler messages; both must be true before the next screen opens, and
	 * openNextScreen clears them again.
	 */
	boolean categorySynced;
	boolean layoutSynced;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Once the user has backed out, sync results that arrive later are dropped, so no new
			// screen is started from an activity that is leaving.
			if (backPressed) return;
			
			Bundle data = msg.getData();
			
			// Messages can arrive in either order and may carry only a toast; the flags build up
			// across messages, so a category success followed by a layout success opens the next
			// screen on the second message.
			if (!categorySynced || !layoutSynced) {
				if (data.containsKey("sync_category_success")) categorySynced = true;
				if (data.containsKey("sync_layout_success")) layoutSynced = true;
			}
			
			String toastMsg = data.getString("sync_toast_message");
			if (!TextUtils.isEmpty(toastMsg)) ToastBuilder.with(SplashActivity.this).setText(toastMsg).show();
			
			// The data of the message that completed the pair is passed on, so its
			// sync_layout_success entry becomes the routing argument.
			if (categorySynced && layoutSynced) openNextScreen(data);
		}
	};
	
	private void showExpiredDialog() {
		// Not cancelable, so the user must pick a button; either button dismisses the dialog, and
		// dismissal finishes the splash.
		new MessageDialog(this).setMessage(R.string.app_expire).setButton(R.string.ok).setCancelable(false)
				.setOnButtonClickListener(new OnButtonClickListener() {
					@Override
					public void onClick(MessageDialog dlg) {
						// Application data is wiped before the download page is opened in an
						// external viewer.
						CleanUtils.cleanApplicationData(SplashActivity.this);
						
						Uri uri = Uri.parse("https://download.vendor.example/index.php?m=Download&appcode=misi20150909&publishtype=online");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						SplashActivity.this.startActivity(intent);
						
						dlg.dismiss();
					}
				}).setButton2(R.string.cancel).setOnButton2ClickListener(new OnButton2ClickListener() {
					@Override
					public void onClick(MessageDialog dlg) {
						dlg.dismiss();
					}
				}).setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						SplashActivity.this.finish();
					}
				}).show();
	}
	
	private void openNextScreen(Bundle bundle) {
		// Reset first, so routing again would need a further pair of sync messages.
		categorySynced = false;
		layoutSynced = false;
		
		int result = MXUtils.deSerializeLayout(this);
		// Each of the three codes handled here stops routing with a dialog: -1 shows a network
		// error listing the screen metrics in Global, -2 shows the expiry dialog and -3 a generic
		// error; any other value continues.
		if (result == -1) {
			MXUtils.showErrorDialog(this, "获取信息失败，请检查网络！如果网络正常，请将以下信息反馈给相关技术人员！\n" + "真实分辨率" + Global.realWidth + "x" + Global.realHeight
					+ " \n显示分辨率" + Global.displayWidth + "x" + Global.displayHeight + "\n状态栏高度" + Global.statusBarHeight + "\n虚拟键高度" + Global.navigationBarHeight);
			return;
		} else if (result == -2) {
			showExpiredDialog();
			return;
		} else if (result == -3) {
			MXUtils.showErrorDialog(this, R.string.unknown_error);
			return;
		}
		
		// A dept_id of -1 means no department has been stored yet.
		String dept_id = PreferenceUtils.getString("dept_id", "-1");
		if ("-1".equals(dept_id)) {
			if (Global.pages.containsKey("公共-选择公司")) {
				Cursor cursor = MXDBHelper.getInstance().query("select * from mx_dept");
				// Company selection opens only when that page is defined and mx_dept has rows; the
				// cursor is closed on both paths.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.close();
					JSONObject onclick = new JSONObject();
					Intent intent = new Intent(this, MXActivity.class);
					onclick.put("page", "公共-选择公司");
					intent.putExtra("onclick", onclick.toString());
					startActivity(intent);
					finish();
					return;
				}
				if (cursor != null) cursor.close();
			} else {
				// Without that page a default of 1 is stored; if the page exists but mx_dept is
				// empty, nothing is stored and routing continues below.
				PreferenceUtils.save("dept_id", "1");
			}
		}
		
		String json = null;
		Bundle b = getIntent().getExtras();
		if (b != null) json = b.getString("onclick");
		// An onclick extra on the launching intent routes to that page instead of the plain main
		// tab.
		if (bundle == null) openMainTab(false);
		else if (TextUtils.isEmpty(json)) openMainTab(bundle.getBoolean("sync_layout_success"));
		else openPageFromIntent(json, bundle.getBoolean("sync_layout_success"));
	}
	
	private void openPageFromIntent(String json, boolean layoutSuccess) {
		JSONObject onclick = JSONObject.parseObject(json);
		String page = onclick.getString("page");
		
		// Falls back to the main tab when either the framework page or the requested page is
		// missing from Global.pages.
		if (Global.pages.get("公共-框架") == null || Global.pages.get(page) == null) {
			openMainTab(layoutSuccess);
			return;
		}
		
		Log.d(TAG, json.toString());

		Intent intent = new Intent(this, MXTabActivity.class);
		// The JSON string is forwarded as received, for MXTabActivity to parse.
		intent.putExtra("onclick", json);
		startActivity(intent);
		finish();
	}
	
	private void openMainTab(boolean layoutSuccess) {
		// Without the framework page nothing is started and the splash stays open.
		if (Global.pages.get("公共-框架") == null) return;
		
		Intent intent = new Intent(this, MXTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private boolean backPressed;
	
	@Override
	public void onBackPressed() {
		backPressed = true;
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		MXUtils.submitLog(this, "crash");
		MXUtils.submitLog(this, "normal");
		// Global is reset on every splash start, before any of the state below is read or filled.
		Global.clear();
		
		int open_count = PreferenceUtils.getInt("open_count", 0);
		if (open_count == 0) {
			// On first launch, seed the image cache entry with the bundled layout for this screen size
			File cachedLogo = new File(StorageUtils.getCacheDirectory(this).getAbsoluteFile() + "/" 
					+ new HashCodeFileNameGenerator().generate("http://www.vendor.example/images/logo.png"));
			
			// Smaller side first, so both 1080x1920 and 1920x1080 pick layout/1080_1920.bin.
			String layout = Global.screenWidth > Global.screenHeight ? Global.screenHeight + "_" + Global.screenWidth : Global.screenWidth + "_" + Global.screenHeight;
			
			try {
				// If no asset exists for this size, open throws an IOException, which is only
				// logged.
				MXUtils.copyFile(getAssets().open("layout/" + layout + ".bin"), cachedLogo);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Incremented on every launch, so the seeding above runs only while the stored count is 0.
		PreferenceUtils.save("open_count", ++open_count);
		
		// Only asset names under img that parse as integers become image ids; for example 12 is
		// added and icon.png is skipped.
		if (Global.imageIds.size() == 0) {
			try {
				for (String string : getAssets().list("img")) {
					try {
						Global.imageIds.add(Integer.parseInt(string));
					} catch (Exception e) {
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		Global.appVersion = Global.version = MXUtils.getAppVersion(this);
		
		// The two literals differ, so the delay is 500 ms.
		int delay = "bmej821129".equals("misi20150909") ? 3500 : 500;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Both syncs report to the same handler, which waits for both successes.
				MXUtils.syncCategory(SplashActivity.this, handler);
				MXUtils.syncLayout(SplashActivity.this, handler);
			}
		}, delay);
	}

	@Override
	protected void onPause() {
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the visible frame is taken as the status bar height, which the -1 error
		// message displays.
		Global.statusBarHeight = rect.top;
		super.onPause();
	}
}
