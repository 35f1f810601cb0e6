/*
 * Submits an order built from the page's views. Every view except the submit button is queued at
 * init. On click each queued view is validated in that order and its data is stored under its id
 * minus this controller's name prefix. Entries from the activity input are then added. The order
 * is posted. On success the submitted cart rows are deleted locally, a toast shows, the activity
 * finishes and the order detail page opens with the returned order number.
 */
package com.pribebex.misi20150909.controller;

import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.widget.ToastBuilder;
import com.pribebex.misi20150909.Controller;
import com.pribebex.misi20150909.MXActivity;
import com.pribebex.misi20150909.MXHttpClient;
import com.pribebex.misi20150909.MXHttpHandler;
import com.pribebex.misi20150909.User;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.PreferenceUtils;
import com.pribebex.misi20150909.widget.MXView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderController extends Controller implements View.OnClickListener {

    /**
     * Views in init order. Each key is derived by removing getName().length()+1 characters from
     * the start of the view's id.
     */
    private List pendingViews;

    public OrderController(){
        pendingViews = new ArrayList();
    }

	@Override
	public void bindViews(MXActivity activity, Map views) {
		views.put("公共-下单-提交订单", this);
	}

    @Override
    public String getName() {
        return "公共-下单";
    }

	@Override
	public void onViewInitComplete(MXView mxView) {
		if ("公共-下单-提交订单".equals(mxView.getMXId())) {
            mxView.setOnClickListener(this);
		} else {
			pendingViews.add(mxView);
		}
	}
	
	@Override
	public void onClick(View v) {
		final MXView mxView = (MXView) v;
		if ("公共-下单-提交订单".equals(mxView.getMXId())) {
			RequestParams params = new RequestParams();
			JSONObject orderInfo = new JSONObject();
			for (Object item : pendingViews) {
				MXView view = (MXView) item;
				// A single invalid view stops submission before anything is sent.
				if (!view.validate()) return;
				// getName() has five characters, so the key starts at index 6, and "公共-下单-address"
				// becomes "address".
				String key = view.getMXId().substring(getName().length()+1);
				String value = view.getData().toString();
				orderInfo.put(key, value);
				
				// 收货人信息要保存
				if("wndj".equals("misi20150909") && "address".equals(key)) {
					JSONObject user = User.getInstance();
					JSONObject member_info = user.getJSONObject("member_info");
					member_info.put("shippingAddress", value);
					user.put("member_info", member_info);
					User.save(user);
				}
			}
			MXActivity activity = (MXActivity)v.getContext();
			JSONObject input = activity.getInput();
			// The activity input is merged last, so its values replace same-named keys taken from
			// views.
			for (String key : input.keySet()) {
				orderInfo.put(key, input.getString(key));
			}
			params.put("op", "addorder");
			params.put("orderinfo", orderInfo.toString());
			// dept_id falls back to "-1" when no preference is stored.
			params.put("dept_id", PreferenceUtils.getString("dept_id", "-1"));
			MXHttpClient client = new MXHttpClient();
			client.post("/index.php?g=API&m=Order", params, new MXHttpHandler(mxView.getContext()) {
				@Override
				public void onFailure(Throwable throwable) {
					super.onFailure(throwable);
				}
				@Override
				public int onSuccess(String data) {
					int ret = super.onSuccess(data);
					// A negative base result is returned as is, skipping cart cleanup and
					// navigation.
					if (ret < 0) return ret;
					JSONArray items = JSON.parseArray(orderInfo.getString("items"));
					StringBuffer sb = new StringBuffer();
					// Builds an OR filter of quoted ids, such as cart_id='a' or cart_id='b'. An
					// item without cart_id adds cart_id=null, which matches no SQL row. With no
					// items the filter is empty and nothing is deleted.
					for(int i=0;i<items.size();i++) {
						if (i>0) sb.append(" or ");
						String cartId = items.getJSONObject(i).getString("cart_id");
						sb.append("cart_id="+(cartId == null ? "null" : DatabaseUtils.sqlEscapeString(cartId)));
					}
					if (!TextUtils.isEmpty(sb)) MXDBHelper.getInstance().delete("mx_cart", sb.toString());

					ToastBuilder.create(mxView.getContext()).setMessage("提交成功").show();

                    //跳转到详情页面
                    JSONObject action = new JSONObject();
                    action.put("page", "公共-订单详情");
                    JSONObject params = new JSONObject();
                    // The order number is read from the response's data field.
                    JSONObject order = JSON.parseObject(data);
                    params.put("order_no", order.getString("data"));
                    action.put("params", params);

					MXActivity activity = (MXActivity)mxView.getContext();
					// The current activity finishes before the detail page is started from the
					// view.
					activity.finish(true);
					mxView.startActivity(action);
					
					return 200;
				}
			});
		}
	}
}
