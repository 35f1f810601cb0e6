/*
 * Collects named child inputs into form_ prefixed request parameters, validates them and posts
 * them to the address in the form attributes. submit first makes sure a local form_<id> table
 * exists, with one TEXT column per parameter, and then calls postForm. Image uploads run first,
 * and each finished upload calls postForm again. postForm sends only when no uploads are pending
 * and canSubmit is set, and it clears canSubmit so that one submission posts once. Accepted values
 * are stored in the local table and the inputs are reset; failed posts are queued in
 * mx_form_offline.
 */
package com.pribebex.misi20150909.widget;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.FormAttr;
import com.pribebex.library.widget.LoadingDialog;
import com.pribebex.library.widget.ToastBuilder;
import com.pribebex.misi20150909.MXHttpClient;
import com.pribebex.misi20150909.MXHttpHandler;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.MXUtils;
import com.pribebex.misi20150909.utils.PreferenceUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.RequestParamsCompat;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MXForm extends MXView {
	private MXRelativeView relativeView;
	/**
	 * Set by submit once validation passes, and cleared when a post starts or an upload fails;
	 * postForm sends nothing while it is false.
	 */
	private boolean canSubmit;

	public MXForm(Context context, MXView parent) {
		super(context, parent);
	}

	/**
	 * Number of image uploads still running. submit raises it for each non-empty path, and each
	 * upload callback lowers it.
	 */
	int uploadsPending;

	final void postForm(final String addr, final RequestParams params,
			final MXView progressindicator) {
		// Example with two uploads: submit's own call returns here, and the first finished upload
		// still sees one pending. The second upload finds zero and posts.
		if (!(uploadsPending == 0 && canSubmit))
			return;
		canSubmit = false;
		final LoadingDialog dialog = new LoadingDialog(getContext());
		dialog.setMessage(com.pribebex.misi20150909.R.string.submitting).show();
		new MXHttpClient().post(addr, params,
				new MXHttpHandler(getContext()) {

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						dialog.dismiss();
						ToastBuilder
								.with(getContext())
								.setText(com.pribebex.misi20150909.R.string.submit_failure_2)
								.show();
						// 保存离线数据
						final ContentValues values = new ContentValues();
						JSONObject data = new JSONObject();
						// Only form_ parameters are kept, stored as one JSON object together with
						// the target URL and this form's id as the table name.
						for (String key : RequestParamsCompat.keySet(params)) {
							String val = RequestParamsCompat.get(params, key);
							if (key.startsWith("form_")) {
								data.put(key, val);
							}
						}
						values.put("url", addr);
						values.put("tablename", getMXId());
						values.put("data", data.toString());
						MXDBHelper.getInstance().insert("mx_form_offline",
								values);
						progressindicator.setEnabled(true);
					}

					@Override
					public int onSuccess(String response) {
						int status = super.onSuccess(response);
						dialog.dismiss();
						if (status >= 0) {
							dialog.dismiss();
							String content = response;
							JSONObject res = JSON.parseObject(content);
							int ret = res.getIntValue("return");
							if (ret == 0) {
								ToastBuilder
										.with(getContext())
										.setText(com.pribebex.misi20150909.R.string.submit_successful)
										.show();
								ContentValues values = new ContentValues();
								for (String key : RequestParamsCompat.keySet(params)) {
									String val = RequestParamsCompat.get(params, key);
									// A return of 0 means the server accepted the form. The form_
									// prefix is dropped so that the keys match the columns created
									// in submit.
									if (key.startsWith("form_")) {
										values.put(key.substring("form_"
												.length()), val);
									}
								}
								MXDBHelper.getInstance().insert(
										"form_" + getMXId(), values);
							} else {
								ToastBuilder
										.with(getContext())
										.setText(com.pribebex.misi20150909.R.string.submit_failure_1)
										.show();
								progressindicator.setEnabled(true);
								// A rejected submission returns without reset, so the entered
								// values stay for another attempt.
								return status;
							}
						}
						// Reached both on acceptance and when the base handler reports a negative
						// status; in both cases the inputs are reset.
						reset();
						progressindicator.setEnabled(true);
						return status;
					}
				});
	}

	@Override
	public void addView(MXView child) {
		// Once the relative view exists, children are placed inside it instead of directly in the
		// form.
		if (relativeView != null) {
			relativeView.addView(child);
		} else {
			super.addView(child);
		}
	}

	public void reset() {
		// Resets every input, checkbox, date picker and time picker under the form. Each cast
		// expects views with that tag to be of the matching class.
		List<MXView> list = findChildListByMXTag("input");
		for (MXView view : list) {
			((MXEditText) view).reset();
		}

		list = findChildListByMXTag("checkbox");
		for (MXView view : list) {
			((MXCheckBox) view).reset();
		}

		list = findChildListByMXTag("datepicker");
		for (MXView view : list) {
			((MXDatePicker) view).reset();
		}

		list = findChildListByMXTag("timepicker");
		for (MXView view : list) {
			((MXTimePicker) view).reset();
		}
	}

	@Override
	public void setTreeNode(TreeNode treeNode) {
		super.setTreeNode(treeNode);
		// Created only once, on the first tree node whose attributes have rel set. The relative
		// view shares this form's node, so z-order 0 is set on that same node.
		if (relativeView == null && getAttr().isRel()) {
			relativeView = new MXRelativeView(getContext(), this);

			TreeNode relativeTreeNode = treeNode;

			relativeTreeNode.getViewAttr().setZ_order(0);
			relativeView.setTreeNode(relativeTreeNode);

			AbsoluteLayout.LayoutParams layout = new AbsoluteLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0, 0);
			relativeView.setLayoutParams(layout);
			// super.addView is needed because this form's addView would route the relative view
			// into itself.
			super.addView(relativeView);
		}
	}

	public void submit(final MXView progressindicator) {
		// The trigger stays disabled until a validation failure, an upload failure, a server
		// response or a network failure enables it again.
		progressindicator.setEnabled(false);
		FormAttr attr = (FormAttr) getAttr();
		final RequestParams params = new RequestParams();
		final String addr = attr.getAddr();
		// 生成提交参数
		params.put("form_createtime",
				String.valueOf(System.currentTimeMillis() / 1000));
		params.put("form_catid", getString("form_catid"));
		params.put("form_activityid", getString("form_activityid"));
		params.put("form_parent_id", getString("form_parent_id"));
		// The department id comes from preferences, or -1 when unset.
		params.put("form_dept_id", PreferenceUtils.getString("dept_id", "-1"));
		params.put("form_topic_id", getString("form_topic_id"));
		params.put("form_item_id", getString("form_item_id"));
		List<MXView> list = findChildListHasName();
		boolean succ = true;
		for (final MXView view : list) {
			if (view instanceof MXImageUploader) {
				String path = ((MXImageUploader) view).getImagePath();
				// The local path is stored first, and a finished upload replaces it with the
				// server file path.
				params.put("form_" + view.getAttr().getName(), path == null ? "" : path);
				if (!TextUtils.isEmpty(path)) {
					uploadsPending++;
					MXUtils.upload(getContext(), getString("catid"), path,
							new Handler() {
								@Override
								public void dispatchMessage(Message msg) {
									// Every callback counts down, whether or not the upload
									// succeeded, so the counter returns to zero.
									uploadsPending--;
									if (msg.what == 1) {
										Bundle bundle = msg.getData();
										int statusCode = bundle
												.getInt("statusCode");
										String content = bundle
												.getString("content");
										// Only status 200 with a data object counts as an upload;
										// postForm then posts if this was the last pending upload.
										if (statusCode == 200 && JSON.parseObject(content)
												.getJSONObject("data") != null) {
											JSONObject json = JSON
													.parseObject(content)
													.getJSONObject("data");
											String filepath = json
													.getString("filepath");
											params.put("form_"
													+ view.getAttr().getName(),
													filepath);
											postForm(addr, params,
													progressindicator);
											return;
										}
									}
									// 上传失败：不提交表单，恢复提交按钮
									canSubmit = false;
									progressindicator.setEnabled(true);
								}
							});
				}
			} else if (!view.validate()) {
				progressindicator.setEnabled(true);
				succ = false;
				break;
			} else {
				String field = view.getAttr().getField();
				if (!TextUtils.isEmpty(field)
						&& view.getVisibility() == View.VISIBLE) {
					try {
						// A field that parses as JSON with both regex and regex_prompt adds a
						// pattern check on a visible view. The whole text must match, and empty
						// text is rejected. A field that is not JSON skips the check.
						JSONObject json = JSON.parseObject(field);
						if (json.containsKey("regex")
								&& json.containsKey("regex_prompt")) {
							String regex = MXUtils
									.parseClause(view, view.getJson(),
											json.getString("regex"));
							regex = regex.trim();
							String prompt = MXUtils.parseClause(view,
									view.getJson(),
									json.getString("regex_prompt"));
							Pattern pattern = Pattern.compile(regex);
							MXTextView textview = (MXTextView) view;
							Matcher matcher = pattern
									.matcher(textview.getText());
							if (TextUtils.isEmpty(textview.getText())
									|| !matcher.matches()) {
								ToastBuilder.with(getContext())
										.setText(prompt).show();
								progressindicator.setEnabled(true);
								succ = false;
								break;
							}
						}
					} catch (JSONException err) {
					}
				}
				// Each view that passes, or that has no pattern, contributes its getData() value
				// as a string.
				params.put("form_" + view.getAttr().getName(), view.getData()
						.toString());
			}
		}
		if (succ) {
			// Example: with only form_createtime and form_catid the statement is CREATE TABLE IF
			// NOT EXISTS form_<id> (id INTEGER PRIMARY KEY AUTOINCREMENT, createtime TEXT, catid
			// TEXT);
			StringBuffer buffer = new StringBuffer("CREATE TABLE IF NOT EXISTS "
					+ "form_" + getMXId() + " (id INTEGER PRIMARY KEY AUTOINCREMENT, ");
			int i = 0;
			for (String key : RequestParamsCompat.keySet(params)) {
				if (i > 0) {
					buffer.append(", ");
				}
				buffer.append(key.substring("form_".length()) + " TEXT");
				i++;
			}
			String sql = buffer.toString() + ");";
			MXDBHelper.getInstance().execSQL(sql);

			canSubmit = true;
			postForm(addr, params, progressindicator);
		}
	}
}
