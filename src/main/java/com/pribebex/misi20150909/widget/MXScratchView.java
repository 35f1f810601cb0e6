/*
 * Scratch card made of a ScratchView layer over text, kept INVISIBLE until two independent loads
 * have both finished. setTreeNode sizes the layer and fetches the shade image. loadDataSrc
 * requests the card text from an HTTP JSON data source. Each completion sets its own flag,
 * shadeLoaded or dataLoaded, and whichever finishes second makes the view visible, so the order of
 * the two callbacks does not matter.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.ScratchAttr;
import com.pribebex.library.widget.ScratchView;
import com.pribebex.misi20150909.MXHttpClient;
import com.pribebex.misi20150909.MXHttpHandler;
import com.pribebex.misi20150909.utils.MXUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

//刮刮卡
public class MXScratchView extends MXTextView {
    private static final String tag = MXScratchView.class.getSimpleName();

    //图片加载选项
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                                            .resetViewBeforeLoading(true)
                                            .build();

    ScratchView scratchLayer;
	
    //加载完成记录
    //必须都先设置了，才显示
	boolean shadeLoaded;//图
	boolean dataLoaded;//文字
	
	public MXScratchView(Context context, MXView parent) {
		super(context, parent);
		
		scratchLayer = new ScratchView(context);
		addView(scratchLayer);
		
		setVisibility(View.INVISIBLE);//加入布局，但是不显示
	}
	
    /**
     * 请求数据, 并在完成后设置文字
     */
	@Override
	public void loadDataSrc() {
		if (getDataSrc()!=null) {
			// Only data sources that MXUtils.isHttpJson recognises trigger a request; any other
			// source leaves dataLoaded false.
			if (MXUtils.isHttpJson(getDataSrc())) {
				showLoadingDialog();
				
				//获取ajax参数
				JSONObject json = JSON.parseObject(MXUtils.getHttpJson(getDataSrc()));
				
				String url = json.getString("url");
				String method = json.getString("method");
				JSONObject params = json.getJSONObject("params");
				
				RequestParams requestParams = new RequestParams();
				// Each parameter is sent as its string value, and a missing params object sends
				// none.
				if (params!=null) {
					for(String key : params.keySet()){
						requestParams.put(key, params.getString(key));
					}
				}
				MXHttpClient client = new MXHttpClient();
				MXHttpHandler handler = new MXHttpHandler(getContext()) {
					
					@Override
					public void onFailure(Throwable e) {
						super.onFailure(e);
						dismissLoadingDialog();
						// A failed request still counts as loaded, so the card can appear once the
						// shade image is in.
						dataLoaded = true;
						if (shadeLoaded && dataLoaded) {
							setVisibility(View.VISIBLE);//可见
						}
					}
					
					@Override
					public int onSuccess(String responseBody) {
						int ret = super.onSuccess(responseBody);
						// A negative result from the base handler skips caching, the actions and
						// the text, but the flag is still set below.
						if (ret >= 0) {
							//更新缓存
							MXUtils.updateCache(getAbsoluteUrl(), responseBody);
							
							//解析返回内容
							JSONObject json = JSON.parseObject(responseBody);
							
							//onload_success
							runActions(getAttr().getOnload_success());
							
							// The response must contain data.content; its title and result are
							// shown on two lines.
							json = json.getJSONObject("data");
							json = json.getJSONObject("content");
							
							setText(json.getString("title")+"\n"+json.getString("result"));
						}
						dismissLoadingDialog();
						dataLoaded = true;
						if (shadeLoaded && dataLoaded) {
							setVisibility(View.VISIBLE);//可见
						}
						return ret;
					};
				};
				// Only the exact string get sends a GET; any other method, null included, sends a
				// POST.
				if ("get".equals(method)) {
					client.get(MXUtils.getHttpUrl(url), requestParams, handler);
				}else {
					client.post(MXUtils.getHttpUrl(url), requestParams, handler);
				}
			}
		}
	}
	
	@Override
	public void setTreeNode(TreeNode node) {
		super.setTreeNode(node);
		
		ScratchAttr attr = (ScratchAttr)getAttr();		
		// The layer takes the node's width and height before the shade image arrives.
		scratchLayer.setSize(attr.getWidth(), attr.getHeight());

		//加载图片
		ImageLoader.getInstance().loadImage(MXUtils.getHttpUrl(attr.getShade_image()), displayOptions, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				//下载完成，设置遮罩照片
				scratchLayer.setShadeBitmap(bitmap);
				//加载完成
				shadeLoaded = true;
				if (shadeLoaded && dataLoaded) {
					setVisibility(View.VISIBLE);//可见
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}
}
