/*
 * Drives a shopping-cart page backed by the mx_cart table. As each named view finishes
 * initializing it wires the select-all box, the delete and submit buttons, the list and the total
 * label. Quantity changes from each row's minus, plus or text field are written to mx_cart through
 * updateItemNumber, and the total is rebuilt from the checked rows as price times number. Delete
 * removes every checked row with one OR-joined cart_id clause. Submit packs the checked rows that
 * have nonzero quantities into an order description and either opens login or hands it to the
 * enclosing tab activity. The list reloads whenever the activity reports an mx_cart change.
 */
package com.pribebex.misi20150909.controller;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.widget.ToastBuilder;
import com.pribebex.misi20150909.Controller;
import com.pribebex.misi20150909.ListAdapter;
import com.pribebex.misi20150909.LoginActivity;
import com.pribebex.misi20150909.MXAbsListAdapter.OnGetViewListener;
import com.pribebex.misi20150909.MXActivity;
import com.pribebex.misi20150909.MXActivity.ActivityListener;
import com.pribebex.misi20150909.MXTabActivity;
import com.pribebex.misi20150909.User;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.widget.MXAbsListView;
import com.pribebex.misi20150909.widget.MXCheckBox;
import com.pribebex.misi20150909.widget.MXEditText;
import com.pribebex.misi20150909.widget.MXListView;
import com.pribebex.misi20150909.widget.MXTextView;
import com.pribebex.misi20150909.widget.MXView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class CartController extends Controller implements View.OnClickListener,
		OnGetViewListener, ActivityListener {

	private MXCheckBox checkAllBox;
	/**
	 * Time in milliseconds of the last accepted click; onClick drops any click that comes within
	 * 300 ms of it.
	 */
	private long lastClickTime = 0;
	MXListView cartList;
	private MXTextView submitButton;
	private MXTextView totalPriceView;
	/**
	 * Adapter taken from cartList when the list initializes; updateTotal returns early while it or
	 * totalPriceView is still null.
	 */
	ListAdapter cartAdapter;
	private MXTextView deleteButton;
	@Override
	public String getName() {
		return "公共-购物车";
	}

	@Override
	public void bindViews(MXActivity activity, Map parent) {
		// These ids are the strings onViewInitComplete matches on to pick its branch.
		parent.put("公共-购物车-全选", this);
		parent.put("公共-购物车-删除", this);
		parent.put("公共-购物车-提交", this);
		parent.put("公共-购物车-总价", this);
		parent.put("公共-购物车-购物车", this);
		parent.put("公共-购物车-页面参数", this);
		
		// Registers for activity callbacks such as onDbChanged below.
		activity.addActivityListener(this);
	}

	@Override
	public void onViewInitComplete(MXView view) {
		if ("公共-购物车-全选".equals(view.getMXId())) {
			checkAllBox = (MXCheckBox) view;
			// Select-all rewrites the check state of every row, so the adapter must redraw and the
			// total must be recomputed.
			checkAllBox.setOnCheckedChangeListener(new MXCheckBox.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(MXCheckBox checkbox, boolean isChecked) {
							if (isChecked) {
								cartList.selectAll();
							} else {
								cartList.selectNone();
							}
							cartAdapter.notifyDataSetChanged();
							updateTotal();
						}
					});
		} else if("公共-购物车-删除".equals(view.getMXId())){
			deleteButton = (MXTextView)view;
			deleteButton.setOnClickListener(this);
		}else if ("公共-购物车-提交".equals(view.getMXId())) {
			submitButton = (MXTextView) view;
			submitButton.setOnClickListener(this);
		} else if ("公共-购物车-购物车".equals(view.getMXId())) {
			cartList = (MXListView) view;
			cartList.setLoadListener(new MXView.LoadListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess() {
					// Once rows load, the total and the select-all box are rebuilt from the fresh
					// data and checks.
					updateTotal();
					updateCheckAllState();
				}

				@Override
				public void onFailure() {
				}
			});
			cartList.setOnCheckedChangedListener(new MXAbsListView.OnCheckedChangedListener(){
				@Override
				public void onCheckedChanged(int position, boolean checked) {
					updateTotal();
					updateCheckAllState();
				}});
			cartAdapter = cartList.getAdapter();
			// The adapter calls onGetView for each row it draws, which attaches the quantity
			// controls.
			cartAdapter.setOnGetViewListener(this);
		} else if ("公共-购物车-总价".equals(view.getMXId())) {
			totalPriceView = (MXTextView) view;
		} else if ("公共-购物车-页面参数".equals(view.getMXId())) {
			// Optional JSON text; when present it becomes pageParams, which submit copies into the
			// order params.
			String strParams = ((MXTextView)view).getText();
			if(!TextUtils.isEmpty(strParams)){
				this.pageParams = JSON.parseObject(strParams);
			}
		}
	}
	private JSONObject pageParams;

	@Override
	public void onClick(View view) {
		// ignore repeated clicks within 300 ms
		if (System.currentTimeMillis() - lastClickTime < 300) {
			return;
		}
		lastClickTime = System.currentTimeMillis();
		MXView mxView = (MXView) view;
		if ("公共-购物车-删除".equals(mxView.getMXId())) {
			// 删除所有选择的Item
			StringBuffer sb = new StringBuffer();
			// Checked rows with cart ids a and b give the clause cart_id='a' or cart_id='b';
			// entries mapped to false are skipped.
			for(int position: (Set<Integer>) cartList.getMapChecked().keySet()){
				if((Boolean) cartList.getMapChecked().get(position)){
					if(sb.length()>0){
						sb.append(" or ");
					}
					sb.append(cartIdClause(cartList.getData(position).getString("cart_id")));
				}
			}
			// With nothing checked no delete runs, but the select-all box is still cleared below.
			if (!TextUtils.isEmpty(sb)){
				MXDBHelper.getInstance().delete("mx_cart", sb.toString());
				// Check positions are cleared because they index rows that the reload renumbers.
				cartList.getMapChecked().clear();
				cartList.invalidateDataSrc();
			}
			
			if (this.checkAllBox != null) {
				this.checkAllBox.setChecked(false);
			}
		} else if ("公共-购物车-提交".equals(mxView.getMXId())) {
			// 创建订单
			JSONObject operate = new JSONObject();
			operate.put("page","公共-填写订单");
			JSONObject params = new JSONObject();
			// Page parameters are copied first, so amount, order_amount and items set below
			// overwrite any keys with the same names.
			if(this.pageParams!=null){
				Set<String>keySets = pageParams.keySet();
				for(String key: keySets){
					params.put(key,this.pageParams.get(key));
				}
			}
			
			operate.put("params", params);
			// Both amounts are the formatted text of the total label, not a recomputed number.
			params.put("amount", totalPriceView.getText());
			params.put("order_amount", totalPriceView.getText());
			JSONArray items = new JSONArray();
			params.put("items", items);
			for(int i=0; i<cartList.getData().size();i++){
				// The check map is keyed by row index; a row that was never checked has no entry
				// and yields null.
				Boolean checked = (Boolean) cartList.getMapChecked().get(i);
				if(checked!=null && checked){
					double number = cartList.getData(i).getDoubleValue("number");
					// Checked rows with quantity 0 are dropped, so checks alone do not avoid the
					// empty-selection toast.
					if (number==0){
						continue;
					}
					JSONObject item = new JSONObject();
					String cartId = cartList.getData(i).getString("cart_id");
					String proId = cartList.getData(i).getString("id");
					String catId = cartList.getData(i).getString("catid");
					double price = cartList.getData(i).getDoubleValue("price");
					String module = cartList.getData(i).getString("module");
					String title = cartList.getData(i).getString("title");
					String thumb = cartList.getData(i).getString("thumb");
					String dataModule = cartList.getData(i).getString("data_module");
					item.put("cart_id", cartId);
					item.put("cat_id", catId);
					item.put("pro_id", proId);
					item.put("number", number);
					// price holds the line total while product_price keeps the unit price; 3 units
					// at 2.5 give price 7.5.
					item.put("price", number*price);
					item.put("module", module);
					item.put("data_module", dataModule);
					item.put("product_price", price);
					item.put("product_name", title);
					item.put("product_thumb", thumb);
					items.add(item);
				}
			}
			if (!items.isEmpty()){
				if (!User.hasLogged()){
					// 跳转到登录
					Intent loginIntent = new Intent(view.getContext(), LoginActivity.class);
					// The login screen receives the serialized operate object under the key
					// onclick.
					loginIntent.putExtra("onclick", operate.toString());
					Activity activity = (Activity)view.getContext();
					// When the context is an MXActivity, its parent activity launches login
					// instead.
					activity = (activity instanceof MXActivity)?activity.getParent():activity;
					activity.startActivityForResult(loginIntent, 0);
				}else{
					Activity activity = ((Activity)view.getContext()).getParent();
					// The order page opens only through a parent MXTabActivity; with any other
					// parent the click does nothing.
					if (activity!=null && activity instanceof MXTabActivity){
						((MXTabActivity)activity).startActivity(operate);
					}
				}
			}else{
				ToastBuilder.with(view.getContext()).setText("未选择任何商品").show();
			}
		} else if ("公共-购物车-减".equals(mxView.getMXId())) {
			MXView item = mxView.findParentByMXTag("item");
			MXTextView number =(MXTextView) item.findChildByMXId("公共-购物车-数量");
			int position = item.getInt("position");
			// The position comes from the row's own value; an out-of-range position skips the
			// update, but the total is still recomputed.
			if(cartList.getData().size()>position){
				double doubleOfNumber = cartList.getData(position).getDoubleValue("number")-1;
				// Decrement clamps at 0, so this button never stores a negative quantity.
				if(doubleOfNumber<0){
					doubleOfNumber=0;
				}
				updateItemNumber(position,doubleOfNumber);
				number.setText(NumberFormat.getInstance().format(doubleOfNumber));
			}
			updateTotal();
		} else if ("公共-购物车-加".equals(mxView.getMXId())) {
			MXView item = mxView.findParentByMXTag("item");
			MXTextView number =(MXTextView) item.findChildByMXId("公共-购物车-数量");
			int position = item.getInt("position");
			if(cartList.getData().size()>position){
				double doubleOfNumber = cartList.getData(position).getDoubleValue("number")+1;
				updateItemNumber(position,doubleOfNumber);
				number.setText(NumberFormat.getInstance().format(doubleOfNumber));
			}
			updateTotal();
		}
	}
 
	/**
	 * Counts leading true entries and stops at the first false or null, so checkedNum equals the
	 * map size only when every entry is true; an empty map leaves the box unchecked.
	 */
	final void updateCheckAllState(){
		int checkedNum = 0;
		for(Boolean checked: (Collection<Boolean>) cartList.getMapChecked().values()){
			if(checked!=null && checked){
				checkedNum++;
			}else{
				break;
			}
			
		}
		checkAllBox.setChecked(checkedNum>0 && checkedNum == cartList.getMapChecked().size()?true:false);
	}
 
	/**
	 * Stores the quantity under the row's cart_id in mx_cart; callers set the row's quantity text
	 * themselves.
	 */
	final void updateItemNumber(int position, double number) {
		String cartId = cartList.getData(position).getString("cart_id");
		ContentValues values = new ContentValues();
		values.put("number", number);
		MXDBHelper.getInstance().update("mx_cart", values, cartIdClause(cartId));
	}

	private static String cartIdClause(String cartId) {
		// sqlEscapeString quotes and escapes the id; a null id yields the text cart_id=null.
		return "cart_id=" + (cartId == null ? "null" : DatabaseUtils.sqlEscapeString(cartId));
	}

	final void updateTotal() {
		if (this.totalPriceView == null || this.cartAdapter == null) {
			return;
		}
		double total = 0.00d;
		for (int i = 0; i < cartList.getData().size(); i++) {
			Boolean checked = (Boolean) cartList.getMapChecked().get(i);
			if (checked != null && checked.booleanValue()) {
				total += cartList.getData(i).getDoubleValue("price")*cartList.getData(i).getDoubleValue("number");
			}
		}
		// The pattern keeps one to two decimals: 12 shows as 12.0, 7.5 as 7.5 and 3.456 as 3.46.
		java.text.DecimalFormat df = new DecimalFormat("#####0.0#");
		totalPriceView.setText(df.format(total)+"");
	}
 
    /**
     * Any message recomputes the total, so the focus listener can queue the refresh instead of
     * running it inside its own callback.
     */
    Handler refreshHandler = new Handler(){
    	@Override
    	public void dispatchMessage(Message msg) {
    		updateTotal();
    	}
    };
	@Override
	public void onGetView(final int position, MXView item) {
		MXView decrementButton = (MXView)item.findChildByMXId("公共-购物车-减");
		MXView incrementButton = (MXView)item.findChildByMXId("公共-购物车-加");
		MXTextView number = (MXTextView) item.findChildByMXId("公共-购物车-数量");
		if(decrementButton!=null){
			decrementButton.setOnClickListener(this);
		}
		if(incrementButton!=null){
			incrementButton.setOnClickListener(this);
		}
		if(number!=null){
			double doubleOfNumber = cartList.getData(position).getDoubleValue("number");
			number.setText(NumberFormat.getInstance().format(doubleOfNumber));
			if(number instanceof MXEditText){
				((MXEditText)number).setOnFocusChangeListener(new MXEditText.OnFocusChangeListener(){
					@Override
					public void onFocusChange(MXEditText edittext,
							boolean hasFocus) {
						// An edited quantity is committed only when the field loses focus.
						if(!hasFocus){
							MXView item = edittext.findParentByMXTag("item");
							// The position is read from the row at focus-loss time, not the one
							// captured when the row was bound.
							int position = item.getInt("position");
							String strNumber = edittext.getText();
							// Empty text counts as 0; a parse failure or an unchanged value leaves
							// mx_cart untouched.
							strNumber = TextUtils.isEmpty(strNumber)?"0.0":strNumber;
							if(cartList.getData().size()>position){
								double oldNumber = cartList.getData(position).getDoubleValue("number");
								double newNumber;
								try {
									newNumber = NumberFormat.getInstance().parse(strNumber).doubleValue();
								} catch (ParseException e) {
									return;
								}
								if (oldNumber==newNumber){
									return;
								}
								updateItemNumber(position,newNumber);
								refreshHandler.sendEmptyMessage(0);
							}
						}
					}});
			}
		}
	}

	@Override
	public void onUserChanged() {
	}

	@Override
	public void onDbChanged(String table) {
		// Only changes to mx_cart reload the list.
		if("mx_cart".equals(table)){
			cartList.invalidateDataSrc();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onSaveInstanceState(Bundle map) {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onActivityAnimStart() {
	
	}

	@Override
	public void onActivityAnimEnd() {
	}

}
