/*
 * Hosts one configured page: it reads a JSON "onclick" extra naming a page and its params, looks
 * the page up in Global.pages, creates the page's controllers, applies the background and builds
 * rootView from the page's layout tree. While views are built, onViewInitStart and
 * onViewInitComplete route each one to controllers by id and index it by user data and by table,
 * so onUserChanged and onDbChanged can refresh only those views. Script calls on views go through
 * execMethod, which queues them and runs them one per handler message. Going back closes an open
 * MXDialog, hands off to a parent MXTabActivity, or parks the result in Global.backResult, which
 * the next page merges into its input in onResume.
 */
package com.pribebex.misi20150909;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.TreeNode;
import com.pribebex.library.entity.ControllerEntity;
import com.pribebex.library.entity.PageConfigEntity;
import com.pribebex.library.entity.PageEntity;
import com.pribebex.library.widget.LoadingDialog;
import com.pribebex.library.widget.ToastBuilder;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.MXUtils;
import com.pribebex.misi20150909.widget.MXDialog;
import com.pribebex.misi20150909.widget.MXView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class MXActivity extends Activity {
	/**
	 * Each method is fanned out to every listener added with addActivityListener, from the
	 * matching activity event or from onActivityAnimStart and onActivityAnimEnd.
	 */
	public interface ActivityListener {
		void onResume();
		void onSaveInstanceState(Bundle outState);
		void onRestoreInstanceState(Bundle outState);
		void onDbChanged(String tableName);
		void onUserChanged();
		void onActivityResult(int requestCode, int resultCode, Intent data);
		void onActivityAnimStart();
		void onActivityAnimEnd();
	}
	/**
	 * One queued script call: the view, method name and arguments that the handler passes to
	 * MXUtils.execMethod.
	 */
	static class HandlerEntity {
		final MXActivity activity;

		HandlerEntity(MXActivity activity) {
			this.activity = activity;
		}
		public MXView view;
		public String method;
		public Object[] args;

	}

	static final String TAG = MXActivity.class.getSimpleName();
	protected MXView rootView;
	private String page;
	private JSONObject input;
	private MXDialog dialog;
	/**
	 * Passed to each controller's bindViews, then looked up by view id so an exact match wins over
	 * prefix matching on controller names.
	 */
	private Map controllerMap = new HashMap();
	private Set controllers = new HashSet();
	/**
	 * execMethod appends and the handler removes from index 0, so queued calls run in the order
	 * they were made.
	 */
	List handlerQueue = new LinkedList();
	/**
	 * Overrides dispatchMessage rather than handleMessage, so every message consumes at most one
	 * entry whatever its what value; execMethod sends one message per entry, so the queue drains
	 * fully.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			if (handlerQueue.size() > 0) {// 将handlerQueue当成队列使用，FIFO
				HandlerEntity entity = (HandlerEntity) handlerQueue.get(0);
				handlerQueue.remove(0);
				MXUtils.execMethod(entity.view, entity.method, entity.args);
			}
		}
	};
	private LoadingDialog loadingDialog;
	/**
	 * Ids of callers that showed the loading dialog; one dialog is shared and closes only once
	 * every id has been removed.
	 */
	private Stack loadingStack = new Stack();
	public List listeners = new ArrayList();
	/**
	 * Views whose data_src refers to $user. fields; onUserChanged reloads them.
	 */
	List userViews = new ArrayList();
	/**
	 * Table name to the views that listed it in use_tables; onDbChanged reloads them.
	 */
	Map tableViews = new HashMap();

	/**
	 * Called from onCreate; sets page and input first, because the controllers and views built
	 * afterwards read them.
	 */
	void initPage() {
		// Default page when the intent carries no onclick extra.
		page = "\u9996\u9875-\u9996\u9875";
		Bundle data = getIntent().getExtras();
		if (data != null) {
			String sData = data.getString("onclick");
			if (!TextUtils.isEmpty(sData)) {
				JSONObject json = JSON.parseObject(sData);
				// params may be absent, leaving input null here; it is replaced by an empty object
				// below.
				input = json.getJSONObject("params");
				page = json.getString("page");
			}

		}
		if (input == null) {
			input = new JSONObject();
		}
		if (!input.containsKey("activityid")) {
			input.put("activityid", 0);
		}
		input.put("page", page);
		if (!input.containsKey("module")) {
			// The module is the part of the page name before the first hyphen, e.g. page
			// "orders-list" gives module "orders"; a page without a hyphen gets no module.
			if (page.contains("-")) {
				input.put("module", page.split("-")[0]);
			}
		}

		// Returning true consumes any touch no child handled, so it stops at the root instead of
		// reaching the activity.
		rootView = new MXView(this, null) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				Log.d(TAG, "onTouchEvent MXActivity rootView");
				return true;
			}
		};

		PageEntity currentPage = Global.pages.get(page);
		if (currentPage == null) {
			Log.e(TAG, "can not find page=" + page);
		} else {
			Log.e(TAG, "can not find page=" + page);
			PageConfigEntity pageConfig = currentPage.getConfig();
			if (pageConfig != null) {

				ControllerEntity[] controllers = pageConfig.getControllers();
				if (controllers != null) {
					// Each controller is created by reflection from Global.controllerClasses; an
					// unknown name or a failed instantiation is printed and skipped so the rest
					// still load.
					for (int i = 0; i < controllers.length; i++) {
						try {
							Controller controller = Global.controllerClasses.get(controllers[i].getName())
									.newInstance();
							controller.bindViews(this, controllerMap);
							this.controllers.add(controller);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// 默认背景
				getWindow().getDecorView().setBackgroundResource(R.drawable.background);
				String background = pageConfig.getBackground_color(); // 1. 设置背景
				if (!TextUtils.isEmpty(background)) {
					getWindow().getDecorView().setBackgroundDrawable(new ColorDrawable(Color.parseColor(background)));
				}

				// 2. 设置背景图片
				background = pageConfig.getBackground_image();
				if (!TextUtils.isEmpty(background)) {
					// Loads asynchronously; the color or default background stays until the bitmap
					// arrives and remains if loading fails.
					ImageLoader.getInstance().loadImage(MXUtils.getHttpUrl(background), new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@SuppressWarnings("deprecation")
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							getWindow().getDecorView().setBackgroundDrawable(new BitmapDrawable(loadedImage));
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				}
			}
			TreeNode xmlRoot = currentPage.getLayout();
			if (xmlRoot == null) {
				// A page without a layout cannot be shown, so creation stops here with an
				// exception.
				throw new NullPointerException("Cant't find page " + page);
			}
			ArrayList<TreeNode> children = (ArrayList<TreeNode>) xmlRoot.getChildren();
			// Only the children of the layout root become views under rootView.
			for (TreeNode item : children) {
				rootView.addView(item);
			}
			setContentView(rootView);

		}
	}

	public void addActivityListener(ActivityListener listener) {
		listeners.add(listener);
	}

	public void back() {
		back(null, false);
	}

	public void back(JSONObject result) {
		back(result, false);
	}

	/**
	 * An open dialog takes precedence: it is dismissed and the result merged into input, and the
	 * activity stays. Inside an MXTabActivity the parent navigates; otherwise the result goes to
	 * Global.backResult for the page that resumes next, and the default back action runs.
	 */
	public void back(JSONObject result, boolean ignoreAnim) {
		if (dialog != null) {
			dialog.dismiss();
			if (result != null) {
				invalidateInput(result);
			}
		} else {
			if (getParent() != null && getParent() instanceof MXTabActivity) {
				if (result != null)
					((MXTabActivity) getParent()).back(result, ignoreAnim);
				else
					((MXTabActivity) getParent()).back(ignoreAnim);
			} else {
				Global.backResult = result;
				super.onBackPressed();
			}
		}
	}

	public void back(boolean ignoreAnim) {
		back(null, ignoreAnim);
	}

	/**
	 * Stack.remove drops the first matching id; e.g. show("a"), show("b"), dismiss("a") keeps the
	 * dialog, and dismiss("b") closes it.
	 */
	public void dismissLoadingDialog(String id) {
		loadingStack.remove(id);
		if (loadingStack.isEmpty()) {
			loadingDialog.dismiss();
		}
	}

	public void execMethod(MXView view, String methodName) {
		// Passes a null array, not an array holding null.
		execMethod(view, methodName, null);
	}

	public void execMethod(MXView view, String method, Object arg) {
		// A single argument, even null, becomes a one-element array.
		execMethod(view, method, new Object[] { arg });
	}

	/**
	 * The call runs later on the handler's looper, after the current message finishes, in call
	 * order.
	 */
	public void execMethod(MXView view, String method, Object[] args) {
		HandlerEntity entity = new HandlerEntity(this);
		entity.view = view;
		entity.method = method;
		entity.args = args;
		handlerQueue.add(entity);
		handler.sendEmptyMessage(0);
	}

	/**
	 * 根据mxid在当前页面查找view
	 */
	public MXView findChildByMXId(String mxId) {
		MXView view = rootView.findChildByMXId(mxId);
		// Falls back to the enclosing tab activity, so ids in the parent's views are found too.
		if (view == null && getParent() instanceof MXTabActivity) {
			view = ((MXTabActivity) getParent()).findChildByMXId(mxId);
		}
		return view;
	}

	public LinkedList findChildByMXTag(String mxTag) {
		return rootView.findChildListByMXTag(mxTag);
	}

	@Deprecated
	public MXView findViewByMXId(String mxId) {
		return findChildByMXId(mxId);
	}

	public void finish(boolean ignoreAnim) {
		back(ignoreAnim);
	}

	/**
	 * While a dialog is set, its input replaces the page's, so callers read the dialog's
	 * parameters.
	 */
	public JSONObject getInput() {
		if (dialog != null) {
			return dialog.getInput();
		} else {
			if (input == null) {
				input = new JSONObject();
			}
			return input;
		}
	}


	public int getInt(String key) {
		return input.getIntValue(key);
	}

	public MXDialog getMXDialog() {
		return dialog;
	}

	public String getPage() {
		return page;
	}

	public MXView getRootView() {
		return rootView;
	}

	/**
	 * Overloads Context.getString(int); a missing key yields an empty string rather than null.
	 */
	public String getString(String key) {
		Object o = input.getString(key);
		if (o != null) {
			return o.toString();
		} else {
			return "";
		}
	}

	public void hideFramework() {
		if (getParent() != null && getParent() instanceof MXTabActivity) {
			((MXTabActivity) getParent()).getFramework().hide();
		}
	}

	public void invalidateDataSrc() {
		rootView.invalidateDataSrc();
	}

	public void invalidateInput() {
		rootView.invalidateInput();
	}

	/**
	 * Values are copied as strings and overwrite existing keys, e.g. {"id":5} stores "5"; then the
	 * root view re-reads input.
	 */
	public void invalidateInput(JSONObject input) {
		Set<String> keys = input.keySet();
		for (String key : keys) {
			this.input.put(key, input.getString(key));
		}
		rootView.invalidateInput();
	}

	public void onActivityAnimEnd() {
		for (ActivityListener l : (List<ActivityListener>) listeners) {
			l.onActivityAnimEnd();
		}
	}

	public void onActivityAnimStart() {
		for (ActivityListener l : (List<ActivityListener>) listeners) {
			l.onActivityAnimStart();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			final Bundle rData = data.getExtras();
			if (rData != null) {
				final String sData = rData.getString("onclick");
				if (!TextUtils.isEmpty(sData)) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run () {
							JSONObject json = JSONObject.parseObject(sData);
							String page = json.getString("page");
							String opposite = User.getString("module_mode");
							String module_array = User.getString("modules");
							// Only the module part is checked, e.g. "orders-list" checks "orders".
							if (page.contains("-")) {
								page = page.split("-")[0];
							}
							// module_mode "0" treats modules as a block list and "1" as an allow
							// list; membership is a substring test on the modules string.
							if (opposite.equals("0") && module_array.contains(page)) {
								ToastBuilder.with(MXActivity.this).setText(R.string.permission_denied).show();
							} else if (opposite.equals("1") && !module_array.contains(page)) {
								ToastBuilder.with(MXActivity.this).setText(R.string.permission_denied).show();
							} else if (getParent() instanceof MXTabActivity) {
								((MXTabActivity) getParent()).startActivity(JSON.parseObject(sData));
							} else {
								Intent intent = new Intent(MXActivity.this, MXActivity.class);
								intent.putExtra("onclick", sData);
								startActivity(intent);
							}
						}
					}, 400);
				} else {
					if (input == null) {
						input = new JSONObject();
					}
					for (String key : rData.keySet()) {
						input.put(key, rData.getString(key));
					}
					invalidateInput();
				}
			}
		}
		for (ActivityListener l : (List<ActivityListener>) listeners) {
			l.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getParent() != null) {
			loadingDialog = new LoadingDialog(getParent());
		} else {
			loadingDialog = new LoadingDialog(this);
		}
		initPage();
	}

	/**
	 * 数据库修改后回调
	 */
	public void onDbChanged(final String tableModify) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List views = (List) tableViews.get(tableModify);
				if (views != null) {
					Iterator iterator = views.iterator();
					while (iterator.hasNext()) {
						MXView view = (MXView) iterator.next();
						view.invalidateDataSrc();
					}
				}
				for (ActivityListener l : (List<ActivityListener>) listeners) {
					l.onDbChanged(tableModify);
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Undoes the registrations that onResume makes.
		User.unregisterMXActivity(this);
		MXDBHelper.getInstance().unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		for (ActivityListener l : (List<ActivityListener>) listeners) {
			l.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The refresh, the registrations and the listener calls happen only for a page found in
		// Global.pages.
		PageEntity currentPage = Global.pages.get(page);
		if (currentPage == null) {
			Log.e(TAG, "can not find page=" + page);
		} else {
			PageConfigEntity pageConfig = currentPage.getConfig();
			if (pageConfig != null && pageConfig.isRefresh()) {
				invalidateDataSrc();
			}
			User.registerMXActivity(this);
			MXDBHelper.getInstance().registerActivity(this);
			for (ActivityListener l : (List<ActivityListener>) listeners) {
				l.onResume();
			}
			// Consumes a result left by a page that went back; clearing it means only one page
			// applies it.
			if (Global.backResult != null) {
				invalidateInput(Global.backResult);
				Global.backResult = null;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		for (ActivityListener l : (List<ActivityListener>) listeners) {
			l.onSaveInstanceState(outState);
		}
	}

	public void onUserChanged() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Iterator iterator = userViews.iterator();
				while (iterator.hasNext()) {
					MXView view = (MXView) iterator.next();
					view.invalidateDataSrc();
				}
				for (ActivityListener l : (List<ActivityListener>) listeners) {
					l.onUserChanged();
				}
			}
		});
	}

	/**
	 * 根据布局创造视图完成后调用
	 */
	public void onViewInitComplete(MXView view) {
		// Indexes the view for later refreshes, then hands it to the controller bound to its exact
		// id, or else to every controller whose name is a prefix of the id.
		String dataSrc = view.getAttr().getData_src();
		if (!TextUtils.isEmpty(dataSrc) && dataSrc.contains("$user.")) {
			userViews.add(view);
		}
		String useTables = view.getAttr().getUse_tables();
		if (!TextUtils.isEmpty(useTables)) {
			// use_tables is a JSON array string; e.g. ["a","b"] adds the view under both "a" and
			// "b".
			JSONArray array = JSON.parseArray(useTables);
			for (int i = 0; i < array.size(); i++) {
				String tableName = array.getString(i);
				List views;
				if (tableViews.containsKey(tableName)) {
					views = (List) tableViews.get(tableName);
				} else {
					views = new ArrayList();
					tableViews.put(tableName, views);
				}
				views.add(view);
			}
		}
		String mxId = view.getMXId();
		if (controllerMap.containsKey(mxId)) {
			((Controller) controllerMap.get(mxId)).onViewInitComplete(view);
		} else {
			for (Iterator iterator = controllers.iterator(); iterator.hasNext();) {
				Controller controller = (Controller) iterator.next();
				if (mxId.startsWith(controller.getName()))
					controller.onViewInitComplete(view);
			}
		}
	}

	/**
	 * 根据布局创造视图前调用
	 */
	public void onViewInitStart(TreeNode viewNode) {
		// Nodes without an id are not routed to any controller.
		String id = viewNode.getAttr().getId();
		if (TextUtils.isEmpty(id))
			return;

		if (controllerMap.containsKey(id))
			((Controller) controllerMap.get(id)).onViewInitStart(viewNode);
		else {
			for (Iterator iterator = controllers.iterator(); iterator.hasNext();) {
				Controller controller = (Controller) iterator.next();
				if (id.startsWith(controller.getName()))
					controller.onViewInitStart(viewNode);
			}
		}
	}

	public void put(String key, String value) {
		input.put(key, value);
	}

	/**
	 * @param dialog the dialog to set
	 */
	public void setMXDialog(MXDialog dialog) {
		this.dialog = dialog;
	}

	public void showFramework() {
		if (getParent() != null && getParent() instanceof MXTabActivity) {
			((MXTabActivity) getParent()).getFramework().show();
		}
	}

	/**
	 * Pair each call with dismissLoadingDialog using the same id; an empty message falls back to
	 * the loading string resource.
	 */
	public void showLoadingDialog(String id, String message) {
		loadingStack.push(id);
		if (TextUtils.isEmpty(message)) {
			loadingDialog.setMessage(getString(R.string.loading));
		} else {
			loadingDialog.setMessage(message);
		}

		loadingDialog.show();
	}

	/**
	 * Draws rootView into an RGB_565 bitmap and writes it as a PNG named by the current time in
	 * the cache directory; returns the path, or an empty string if writing fails. PNG is lossless,
	 * so the quality 90 is ignored.
	 */
	public String snapshot() {
		String fileName = "";
		try {
			Bitmap bm = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.RGB_565);
			rootView.draw(new Canvas(bm));
			fileName = StorageUtils.getCacheDirectory(this) + "/snapshot" + System.currentTimeMillis() + ".png";
			FileOutputStream fo = new FileOutputStream(fileName);
			bm.compress(Bitmap.CompressFormat.PNG, 90, fo);
			fo.close();
		} catch (IOException e) {
			e.printStackTrace();
			fileName = "";
		}
		return fileName;
	}
}
