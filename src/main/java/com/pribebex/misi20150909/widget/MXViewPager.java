/*
 * Shows a horizontally paged slider with a row of dot indicators overlaid at the bottom, built
 * from template child nodes filled with JSON data. loadDataSrc takes pages from the templates
 * alone, from a network request (falling back to a cached response), or from local JSON. It
 * rebuilds pageViews and the dots in step, one dot per page, and then notifies ViewPagerAdapter,
 * which reads pageViews directly. Page changes recolour the dots and can sync a parent tab. A
 * handler loop advances pages on a timer, starting after the first successful network response and
 * stopping on touch or detach.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.SliderAttr;
import com.pribebex.misi20150909.MXHttpClient;
import com.pribebex.misi20150909.MXHttpHandler;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.FixedSpeedScroller;
import com.pribebex.misi20150909.utils.MXUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MXViewPager extends MXAbsListView implements android.support.v4.view.ViewPager.OnPageChangeListener{
	private final static String TAG = MXViewPager.class.getSimpleName();
	private ViewPager viewPager;
	/**
	 * Pages in display order; the adapter reads this list by pager position, so it must match the
	 * dots one to one.
	 */
	List pageViews=new ArrayList();
	ViewPagerAdapter adapter;
	private String unselectedImage;
	private String selectedImage;
	private LinearLayout.LayoutParams indicatorParams;
	/**
	 * Stays true until the first network success, which starts auto-sliding; onAttachedToWindow
	 * also checks it so the timer is not restarted before that.
	 */
	boolean firstLoad=true;
	private int selectedColor = Color.RED;
	private int unselectedColor = Color.GRAY;
	LinearLayout indicatorLayout;
	
	public MXViewPager(Context context,MXView parent) {
		super(context,parent);
		viewPager=new ViewPager(context);
		// Must run after viewPager exists, because the replacement scroller takes the pager's
		// context.
		setScrollerSpeed(500);
		adapter=new ViewPagerAdapter(this);
		viewPager.setAdapter(adapter);
		// Keeps up to two pages on each side of the current one attached instead of destroying
		// them.
		viewPager.setOffscreenPageLimit(2);
		//指示器的切换事件
		viewPager.setOnPageChangeListener(this);
		//创建指示器的容器
		indicatorLayout = new LinearLayout(context);
		indicatorLayout.setGravity(Gravity.CENTER);
		indicatorLayout.setBackgroundColor(Color.TRANSPARENT);
		// indicatorLayout is created just above because createPointIndicator places it and also
		// sets indicatorParams, which every later dot uses.
		addView(createPointIndicator());
		
	}
	/**
	 * 设置切换时间
	 */
	public void setScrollerSpeed(int duration) {
		try {
			// Swaps the pager's private scroller by reflection so each page change animates over
			// the given duration. If this fails, the stack trace is printed and the default
			// scroller stays.
			Field myField = ViewPager.class.getDeclaredField("mScroller");
			myField.setAccessible(true);
			FixedSpeedScroller mScroller = new FixedSpeedScroller(viewPager.getContext(),
					new AccelerateInterpolator());
			mScroller.setDuration(duration);
			myField.set(viewPager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 创建占位图片
	 */
	final View createIndicatorImage() {
		ImageView indicatorImage = new ImageView(getContext());
		indicatorImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		indicatorImage.setLayoutParams(indicatorParams);
		// The first dot added to an empty row is drawn as selected and the rest as unselected, so
		// dots must be added in page order.
		if (indicatorLayout.getChildCount() == 0) {
			if (TextUtils.isEmpty(selectedImage)) {
				indicatorImage.setBackgroundColor(selectedColor);
			} else {
				ImageLoader.getInstance().displayImage(MXUtils.getHttpUrl(selectedImage), indicatorImage);
			}
		} else {
			if (TextUtils.isEmpty(unselectedImage)) {
				indicatorImage.setBackgroundColor(unselectedColor);
			} else {
				ImageLoader.getInstance().displayImage(MXUtils.getHttpUrl(unselectedImage), indicatorImage);
			}
		}
		return indicatorImage;
	}
	
	private MXView createPageView(final int position){
		// Templates repeat by modulo: with 2 template items and 5 data rows, positions 0 to 4 use
		// templates 0,1,0,1,0.
		final TreeNode pageTree = (TreeNode) items.get(position%items.size());
		MXView pageView;
		if(pageTree.getAttr().isRel()){
			pageView=new MXRelativeView(getContext(),this);
		}else{
			pageView=new MXView(getContext(),this);
		}
		pageView.setTreeNode(pageTree);
		// Stores the page index so click actions and field lookups can tell which data row this
		// page shows.
		pageView.put("position", position);	
		for (TreeNode child:(ArrayList<TreeNode>) pageTree.getChildren()){
			pageView.addView(child);
		}
		
		//设置带格式占位符的文本
		List<MXView> textViewList = pageView.findChildListByMXTag("text");
		for (MXView textView:textViewList){
			MXTextView mxTextView=(MXTextView) textView;
			String field=mxTextView.getAttr().getField();
			if(!TextUtils.isEmpty(field)){
				// A bare field name such as title is wrapped as [field]title[/field] before
				// MXUtils.parseClause resolves it against json.
				if (!field.contains("[field]"))
					field = "[field]" + field + "[/field]";
				mxTextView.setText(MXUtils.parseClause(mxTextView, json, field));
			}
		}
		
		//设置带占位符的图片刷新
		List<MXView> imageViewList = pageView.findChildListByMXTag("img");
		for (MXView imageView:imageViewList){
			MXImageView mxImageView=(MXImageView) imageView;
			String field =  mxImageView.getAttr().getField();
			if(!TextUtils.isEmpty(field)){
				if (!field.contains("[field]")){
					field = "[field]" + field + "[/field]";
				}
				mxImageView.setBackground(MXUtils.parseClause(mxImageView, json, field));
			}
		}
		
		//触发点击事件
		pageView.setOnClickListener(new OnClickListener(){
			// The whole page forwards taps to its own MX click handling.
			@Override
			public void onClick(View v) {
				((MXView)v).performMXClick();
				
			}
		});
		return 	pageView;
	}
	
	
	public SliderAttr getAttr() {
		return (SliderAttr) super.getAttr();
	}
	
	
	
	/**
	 * Resolves a field path against whatever json the last load stored.
	 */
	public String getFieldString(String field){
		return MXUtils.getStringFromJson(json, field);
	}
	
	public void loadDataSrc() {
		pageViews.clear();
		indicatorLayout.removeAllViews();
		// Notifying right after clearing empties the pager at once, even if the network branch
		// only fills pages later.
		adapter.notifyDataSetChanged();
		if(TextUtils.isEmpty(getDataSrc())){//未设置数据源
			// With no data source, one page is built per template item.
			for (int i = 0; i < items.size(); i++) {
				pageViews.add(createPageView(i));
				indicatorLayout.addView(createIndicatorImage());
			}
			// One page or none hides the dots; two or more show them.
			if(items.size()>1){
				indicatorLayout.setVisibility(View.VISIBLE);
			}else{
				indicatorLayout.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		}else if(MXUtils.isHttpJson(getDataSrc())){//网络数据
			//拿到url和参数
			JSONObject httpJson = JSON.parseObject(MXUtils.getHttpJson(getDataSrc()));
			String url=httpJson.getString("url");
			String method=httpJson.getString("method");
			JSONObject params = httpJson.getJSONObject("params");
			RequestParams requestParams = new RequestParams();
			// 组装参数
			if (params != null) {
				Set<String> keys = params.keySet();
				Iterator<String> it = keys.iterator();
				while (it.hasNext()) {
					String key = it.next();
					String value = params.getString(key);
					requestParams.put(key, value);
				}
			}
			// Builds the query from the params object, sending each value as a string, and issues
			// GET only when method is exactly "get"; any other value, including a missing one,
			// posts.
			MXHttpClient httpClient = new MXHttpClient();
			MXHttpHandler responseHandler = new MXHttpHandler(getContext()){

				private void handleResponse(String response) {
					if (!TextUtils.isEmpty(response)) {
						JSONObject json = JSON.parseObject(response);
						// A null, empty or "[]" data field keeps the existing pages, but the
						// adapter is still notified and onload actions and the listener still run
						// below.
						if (json.getString("data") == null || "[]".equals(json.getString("data")) || "".equals(json.getString("data"))) {
							// dataSource为空
						} else {
							pageViews.clear();
							indicatorLayout.removeAllViews();
							MXViewPager.this.json=JSON.parseObject(response);
							if (MXViewPager.this.json != null) {
								// The count path picks the array that sets the page count,
								// "data/content" by default. For example, an array of 3 rows gives
								// 3 pages and 3 dots.
								String path = MXViewPager.this.getAttr().getCount_path();
								if (TextUtils.isEmpty(path)) {
									path = "data/content";
								}
								Object object = MXUtils.getObjectFromJson(MXViewPager.this.json, path);
								if (object != null && object instanceof JSONArray) {
									JSONArray jsonArray = (JSONArray) object;
									for(int i=0;i<jsonArray.size();i++){
										pageViews.add(createPageView(i));
										indicatorLayout.addView(createIndicatorImage());
									}
									if(jsonArray.size()>1){
										indicatorLayout.setVisibility(View.VISIBLE);
									}else{
										indicatorLayout.setVisibility(View.GONE);
									}
								}
							}
						}
					} else {
						MXViewPager.this.json = null;
						pageViews.clear();
						indicatorLayout.removeAllViews();
					}
					adapter.notifyDataSetChanged();
					runActions(MXViewPager.this.getAttr().getOnload_success());
					if (getLoadListener() != null) {
						getLoadListener().onSuccess();
					}
				}
				
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					// On failure, the last cached response for this URL is shown instead through
					// the same handling.
					String cache = MXDBHelper.getInstance().getString("mx_cache", "key", getAbsoluteUrl(), "value");
					handleResponse(cache);
				}
				
				@Override
				public int onSuccess(final String response) {
					// Auto-sliding is scheduled only on the first success: after cut_time
					// milliseconds, or 2000 if it is unset. A non-numeric cut_time makes parseInt
					// throw.
					if(firstLoad){
						firstLoad=false;
						if(MXViewPager.this.getAttr().getCut_time()!=null){
							autoSlideHandler.sendEmptyMessageDelayed(1, Integer.parseInt(MXViewPager.this.getAttr().getCut_time()));
						}else{
							autoSlideHandler.sendEmptyMessageDelayed(1, 2000);
						}
					}
					// Only a non-negative result from the base handler is displayed and written to
					// the cache under the absolute URL.
					final int ret = super.onSuccess(response);
					if (ret >= 0) {
						handleResponse(response);
						MXUtils.updateCache(getAbsoluteUrl(),response);
					}
					return ret;
				}

			};
			if("get".equals(method)){
				httpClient.get(MXUtils.getHttpUrl(url), requestParams, responseHandler);
			}else{
				httpClient.post(MXUtils.getHttpUrl(url), requestParams, responseHandler);
			}
			
		}else if(MXUtils.isJson(getDataSrc())){//本地数据
			String localJson = MXUtils.getJson(getDataSrc());
			try {
				JSONObject jsonObject=JSON.parseObject(localJson);
				// An object with "data" is used as is; one with "json" has that string parsed as
				// the payload; any other object leaves an empty json and so no pages.
				if(jsonObject.containsKey("data")){
					this.json=jsonObject;
				}else if(jsonObject.containsKey("json")){
					this.json=JSON.parseObject(jsonObject.getString("json"));
				}else{
					this.json=new JSONObject();
				}
			} catch (ClassCastException e) {
				// 本地数据是数组时，包装成 data/content 结构
				JSONArray jsonArray=JSON.parseArray(localJson);
				// An array is wrapped as {return:"0", detail:"", data:{content:[...]}} so the
				// default "data/content" path finds it.
				this.json=new JSONObject();
				this.json.put("return", "0");
				this.json.put("detail", "");
				JSONObject contentJson=new JSONObject();
				contentJson.put("content", jsonArray);
				this.json.put("data", contentJson);
			}
			if (this.json != null) {
				String path = getAttr().getCount_path();
				if (TextUtils.isEmpty(path)) {
					path = "data/content";
				}
				Object object = MXUtils.getObjectFromJson(this.json, path);
				if (object != null && object instanceof JSONArray) {
					JSONArray jsonArray = (JSONArray) object;
					for(int i=0;i<jsonArray.size();i++){
						pageViews.add(createPageView(i));
						indicatorLayout.addView(createIndicatorImage());
					}
					if(jsonArray.size()>1){
						indicatorLayout.setVisibility(View.VISIBLE);
					}else{
						indicatorLayout.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void addView(final MXView child) {
		// Children tagged "item" are templates turned into pages by loadDataSrc, so they are not
		// added directly; any other child becomes a page of its own.
		if ("item".equals(child.getAttr().getTag())) return; // item 已由 loadDataSrc 建成页面
		pageViews.add(child);
		adapter.notifyDataSetChanged();
		
	}
	
	public View createPointIndicator(){
		// Dots are 10 by 10 pixels with 5-pixel side gaps. The dot row fills the width and sits 10
		// pixels above the bottom edge.
		indicatorParams = new LinearLayout.LayoutParams(10,10); 
    	indicatorParams.leftMargin = 5;
    	indicatorParams.rightMargin = 5;
		RelativeLayout.LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		indicatorLayoutParams.bottomMargin = 10;
		indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		indicatorLayout.setLayoutParams(indicatorLayoutParams);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(layoutParams);
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		relativeLayout.addView(viewPager);
		// Added after the pager so the dots draw on top of it.
		relativeLayout.addView(indicatorLayout);
		
		return relativeLayout;
	}
	
	public int getCurrentIndex(){
		return viewPager.getCurrentItem();
	}
	public void setCurrentItem(int index){
		viewPager.setCurrentItem(index);
	}
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Syncs a tab only when this pager's direct parent is the nearest ancestor tagged "tab".
		if (getParent() == findParentByMXTag("tab")) {
			MXTab tab = (MXTab) findParentByMXTag("tab");
			if (tab != null) {
				tab.setCurrentItem(position);
			}
		}
		// Repaints every dot so that only the one whose index equals the new position looks
		// selected.
		for(int i=0;i<indicatorLayout.getChildCount();i++){
			final ImageView imageView=(ImageView) indicatorLayout.getChildAt(i);
			if(i==position){
				if (TextUtils.isEmpty(selectedImage)) {
					imageView.setBackgroundColor(selectedColor);
				} else {
					ImageLoader.getInstance().displayImage(selectedImage, imageView);
				}
			}else{
				if (TextUtils.isEmpty(unselectedImage)) {
					imageView.setBackgroundColor(unselectedColor);
				} else {
					ImageLoader.getInstance().displayImage(unselectedImage, imageView);
				}
			}
		}
		onChange();
	}
	/**
	 * Messages 0 and 1 both advance one page and then queue message 1 again, every cut_time
	 * milliseconds or 5000 by default. This keeps a self-repeating loop until message 1 is
	 * removed.
	 */
	Handler autoSlideHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
			case 1:
				slideCycle();
				autoSlideHandler.sendEmptyMessageDelayed(1, getAttr().getCut_time() != null ? Integer.parseInt(getAttr().getCut_time()) : 5000);
				break;
			default:
				break;
			}
			
		}
		
	};
	/**
	 * 向左继续滑动
	 */
	public void slideLeft(){
		int selection=viewPager.getCurrentItem();
		if(selection > 0 ){
			
			viewPager.setCurrentItem(selection-1);
			onChange();
		}
	}
	/**
	 * 向右滑动
	 */
	public void slideRight(){
		int selection=viewPager.getCurrentItem();
		// Stops at the last page, unlike slideCycle, which wraps around.
		if(selection < pageViews.size()-1 ){
			viewPager.setCurrentItem(selection+1);
			onChange();
		}
	}
	
	public void slideCycle(){
		final int count=adapter.getCount();
		if(count>1){
			// Wraps to the start. With 3 pages and the current index 2, (2+1)%3 = 0. With one page
			// or none, nothing happens.
			int selection=(viewPager.getCurrentItem()+1)%count;
			viewPager.setCurrentItem(selection,true);
			onChange();
		}
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the loop on reattach only after the first network load, and only if no tick is
		// already queued, so two loops never run at once.
		if (!firstLoad && !autoSlideHandler.hasMessages(1)) {
			autoSlideHandler.sendEmptyMessageDelayed(1, getAttr().getCut_time() != null ? Integer.parseInt(getAttr().getCut_time()) : 5000);
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		// Removing the pending tick breaks the loop while the view is off screen.
		autoSlideHandler.removeMessages(1);
		super.onDetachedFromWindow();
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Any touch stops auto-sliding until the view is attached again.
		autoSlideHandler.removeMessages(1);
		return super.onTouchEvent(ev);
	}
	@Override
	public void refresh() {
		// Refresh is a full reload of the data source.
		reloadDataSrc();
	}
	
}
