/*
 * Lets the user pick a quantity for each product row in a list and then add those picks to the
 * stored cart. Chosen quantities live in the quantities map, keyed by row position. The plus and
 * minus buttons and editable quantity fields change the map and recompute the shown total.
 * onViewInitComplete must bind the list, its adapter and the total view before a total can appear,
 * and onGetView wires each row as it is drawn. The add button merges every nonzero quantity into
 * the mx_cart table and then leaves the screen.
 */
package com.pribebex.misi20150909.controller;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.pribebex.library.widget.ToastBuilder;
import com.pribebex.misi20150909.Controller;
import com.pribebex.misi20150909.MXAbsListAdapter;
import com.pribebex.misi20150909.MXActivity;
import com.pribebex.misi20150909.R;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.MXUtils;
import com.pribebex.misi20150909.utils.PreferenceUtils;
import com.pribebex.misi20150909.widget.MXEditText;
import com.pribebex.misi20150909.widget.MXListView;
import com.pribebex.misi20150909.widget.MXTextView;
import com.pribebex.misi20150909.widget.MXView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class TmpCartController extends Controller implements View.OnClickListener,
		MXAbsListAdapter.OnGetViewListener, MXActivity.ActivityListener {

	private MXListView listView;
	private MXView addButton;
	private MXAbsListAdapter cartAdapter;
	private MXTextView totalPriceView;
	/**
	 * Maps row position (Integer) to chosen quantity (Double); keys are list positions, not
	 * product ids, so each value belongs to whatever row sits at that index.
	 */
	Map quantities = new HashMap();
	/**
	 * Time of the last click that onClick accepted; repeats closer than 300 ms to it are dropped.
	 */
	private long lastClickTime = 0;

	@Override
	public String getName() {
		return "公共-临时购物车";
	}

	@Override
	public void bindViews(MXActivity activity, Map viewMaps) {
		// Registers this controller for the three screen views; the per-row plus and minus buttons
		// are wired later in onGetView.
		viewMaps.put("公共-临时购物车-加入购物车", this);
		viewMaps.put("公共-临时购物车-总价", this);
		viewMaps.put("公共-临时购物车-购物车", this);
		activity.addActivityListener(this);
	}

	@Override
	public void onClick(View v) {
		long curTime = System.currentTimeMillis();
		// Debounce: with a click accepted at 1000 ms, one at 1200 ms is ignored (200 < 300) and
		// one at 1350 ms is accepted; only accepted clicks move lastClickTime.
		if (curTime - lastClickTime < 300) {
			return;
		}
		lastClickTime = curTime;

		MXView view = (MXView) v;
		if ("公共-临时购物车-加入购物车".equals(view.getMXId())) {
			for (int i = 0; i < listView.getData().size(); i++) {
				Double number = (Double) quantities.get(i);
				// Rows never touched (null) or left at zero are skipped, so only chosen products
				// are written to the cart.
				if (number != null && number != 0.0) {
					String catid = listView.getData(i).getString("catid");
					String proId = listView.getData(i).getString("id");
					String module = ((MXActivity) view.getContext()).getInput()
							.getString("module");
					String data_module = ((MXActivity) view.getContext())
							.getInput().getString("data_module");
					// 更新货品表
					String row = listView.getData(i).toString();
					MXUtils.updateProduct(row);
					boolean hasRow = false;
					Cursor cursor = MXDBHelper.getInstance().query(
							"select number from mx_cart where pro_id=" + DatabaseUtils.sqlEscapeString(proId));
					// An existing cart row for this product gets the new amount added to it:
					// stored 2 plus chosen 3 is saved as 5 by the update branch, otherwise a fresh
					// row is inserted.
					if (cursor.moveToFirst()) {
						number = Double.valueOf(number.doubleValue()
								+ cursor.getDouble(0));
						hasRow = true;
					}
					cursor.close();
					ContentValues values = new ContentValues();
					values.put("cat_id", catid);
					values.put("pro_id", proId);
					values.put("module", module);
					values.put("number", number);
					values.put("data_module", data_module);
					// Falls back to "-1" when no department id is stored in preferences.
					values.put("dept_id", PreferenceUtils.getString("dept_id", "-1"));
					// 插入订购表
					if (hasRow) {
						MXDBHelper.getInstance().update("mx_cart", values,
								"pro_id=" + DatabaseUtils.sqlEscapeString(proId));
					} else {
						MXDBHelper.getInstance().insert("mx_cart", values);
					}
				}
			}
			MXActivity act = (MXActivity) v.getContext();
			ToastBuilder.with(act).message(R.string.add_successful).show();
			// The success message and return run once after the loop, even when no row had a
			// quantity.
			act.back();

		} else if ("公共-临时购物车-减".equals(view.getMXId())) {
			MXView item = view.findParentByMXTag("item");
			MXTextView qty = (MXTextView) item
					.findChildByMXId("公共-临时购物车-数量");
			int index = item.getInt("position");
			Double curCount = (Double) quantities.get(index);
			curCount = Double.valueOf(curCount.doubleValue() - 1.0D);
			// Clamps at zero, so 0 minus 1 stays 0 instead of going negative.
			if (curCount.doubleValue() < 0) {
				curCount = Double.valueOf(0.0D);
			}
			quantities.put(Integer.valueOf(index), curCount);
			qty.setText(NumberFormat.getInstance().format(curCount));
			updateTotalPrice();

		} else if ("公共-临时购物车-加".equals(view.getMXId())) {
			MXView item = view.findParentByMXTag("item");
			MXTextView qty = (MXTextView) item
					.findChildByMXId("公共-临时购物车-数量");
			int index = item.getInt("position");
			Double curCount = (Double) quantities.get(index);
			// A row with no entry yet counts as 0, so the first plus press makes it 1.
			if (curCount == null) {
				curCount = Double.valueOf(0.0D);
			}
			curCount = Double.valueOf(curCount.doubleValue() + 1.0D);
			quantities.put(Integer.valueOf(index), curCount);
			qty.setText(NumberFormat.getInstance().format(curCount));
			updateTotalPrice();
		}
	}

	/**
	 * Recomputes the total when a message arrives; the focus listener in onGetView posts here
	 * instead of calling updateTotalPrice directly.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			updateTotalPrice();
		}
	};

	final void updateTotalPrice() {
		// Does nothing until onViewInitComplete has bound both the total view and the list
		// adapter.
		if ((this.totalPriceView != null) && (this.cartAdapter != null)) {
			double totalPrice = 0.0D;
			for (int i = 0; i < listView.getData().size(); i++) {
				double price = listView.getData(i).getDoubleValue("price");
				double count = 0.0D;
				if (quantities.containsKey(Integer.valueOf(i))) {
					count = ((Double) quantities.get(Integer.valueOf(i)))
							.doubleValue();
				}
				// Sums price times quantity over all rows, e.g. price 2.5 with quantity 4 plus
				// price 10 with quantity 1 gives 20; rows without an entry add 0.
				totalPrice += count * price;
			}
			this.totalPriceView.setText(NumberFormat.getInstance().format(
					totalPrice));
		}
	}

	@Override
	public void onViewInitComplete(MXView view) {
		if ("公共-临时购物车-加入购物车".equals(view.getMXId())) {
			addButton = view;
			addButton.setOnClickListener(this);
		} else if ("公共-临时购物车-购物车".equals(view.getMXId())) {
			this.listView = (MXListView) view;
			// Once the list data finishes loading, the total is recomputed from the new rows.
			this.listView.setLoadListener(new MXView.LoadListener() {
				@Override
				public void onFailure() {
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess() {
					TmpCartController.this.updateTotalPrice();
				}
			});
			this.cartAdapter = this.listView.getAdapter();
			// Makes the adapter call onGetView for every row it builds, which wires that row's
			// buttons and quantity field.
			this.cartAdapter.setOnGetViewListener(this);
		} else if ("公共-临时购物车-总价".equals(view.getMXId())) {
			this.totalPriceView = ((MXTextView) view);
		}
	}

	@Override
	public void onGetView(int position, final MXView view) {
		final MXView minusNumberView = view.findChildByMXId("公共-临时购物车-减");
		MXView addNumberView = view.findChildByMXId("公共-临时购物车-加");
		MXTextView numberView = (MXTextView) view
				.findChildByMXId("公共-临时购物车-数量");

		if (minusNumberView != null) {
			minusNumberView.setOnClickListener(this);
		}

		if (addNumberView != null) {
			addNumberView.setOnClickListener(this);
		}

		if (numberView != null) {
			if ((numberView instanceof MXTextView))
				numberView.getText();
			else if ((numberView instanceof MXEditText)) {
				((MXEditText) numberView).getText();
			}

			// Seeds each unseen position with 0 so the display below and later lookups find a
			// value.
			if ((!this.quantities.containsKey(Integer.valueOf(position)))
					&& (!TextUtils.isEmpty("0"))) {
				double d = Double.parseDouble("0".replaceAll(",", ""));
				this.quantities.put(Integer.valueOf(position), Double.valueOf(d));
			}

			// Shows the stored quantity in the same locale number format that the focus listener
			// parses back.
			numberView.setText(NumberFormat.getInstance().format(
					this.quantities.get(Integer.valueOf(position))));

			if ((numberView instanceof MXEditText))
				((MXEditText) numberView)
						.setOnFocusChangeListener(new MXEditText.OnFocusChangeListener() {
							@Override
							public void onFocusChange(MXEditText view,
									boolean hasFocus) {
								if (!hasFocus) {
									String qtyStr;
									int index = view.findParentByMXTag("item")
											.getInt("position");
									// An emptied field counts as zero.
									if (TextUtils.isEmpty(qtyStr = view
											.getText()))
										qtyStr = "0.0";

									// 按显示时的数字格式转为 double
									double qty;
									try {
										// Parses with the display format, so grouped text such as
										// "1,234" in a comma-grouping locale becomes 1234.
										qty = NumberFormat.getInstance().parse(qtyStr).doubleValue();
									} catch (ParseException e) {
										// Unparseable text is ignored and the previous quantity is
										// kept.
										return;
									}
									// Only a changed value updates the map and triggers a total
									// recompute.
									if (qty != ((Double) quantities.get(Integer
											.valueOf(index))).doubleValue()) {
										quantities.put(Integer.valueOf(index),
												Double.valueOf(qty));
										TmpCartController.this.updateHandler
												.sendEmptyMessage(0);
									}
								}
							}
						});
		}
	}

	@Override
	public void onActivityResult(int activityRequestCode, int resultCode,
			Intent data) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onUserChanged() {
	}

	@Override
	public void onActivityAnimStart() {
	}

	@Override
	public void onActivityAnimEnd() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDbChanged(String table) {
		// A change to the cart table makes the list reload its data source.
		if ("mx_cart".equals(table)) {
			listView.invalidateDataSrc();
		}
	}
}
