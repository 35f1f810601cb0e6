/*
 * Renders HTML in a transparent, non-focusable WebView with JavaScript on, no scrollbars and
 * long-press consumed. Content arrives in one of three ways. Static text from the node is used
 * when the node has no field. Otherwise the field is read as a JSON command or as a clause
 * resolved against the current JSON. The data source is also used unless it is empty or MARK_NULL.
 * Every path ends in setText, which strips slashes, stretches images to full width, applies
 * null-hide visibility and loads the page.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.TextAttr;
import com.pribebex.misi20150909.utils.MXUtils;

//富文本容器，在webview中显示html
public class MXRichText extends MXView {
    private static final String tag = MXRichText.class.getSimpleName();
    
    private WebView webView;
    
    private int textSize = 20;
    private int lineSpacing;//行距
    
	public MXRichText(Context context, MXView parent) {
		super(context, parent);
		
		webView = new WebView(context);
		webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Alpha 1 of 255 gives an almost fully transparent background.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        webView.setFocusable(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        
        webView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				//不响应该事件，杜绝复制功能
				return true;
			}
		});
        addView(webView);
	}
	
	@Override
	public void invalidateField() {
		String field = getAttr().getField();
		if (!TextUtils.isEmpty(field)) {
			// Only the first key present among font_size, text and nullhide_bind is acted on, in
			// that order; a field that throws JSONException when parsed is used whole as a clause.
			try {
				//如果是json
				JSONObject json = JSON.parseObject(field);
				
				fieldAttribute(field);
				
				if (json.containsKey("font_size")) {
					setTextSize(json.getInteger("font_size"));//调整字体
				}else if (json.containsKey("text")) {
					field = json.getString("text");
					field = MXUtils.parseClause(this, getJson(), field);
					setText(field);
				}
				else if (json.containsKey("nullhide_bind")) {
					String hideString = json.getString("nullhide_bind");
					// The view is shown when isNullHideBind returns true and hidden otherwise.
					if (isNullHideBind(hideString)) {
						setVisibility(View.VISIBLE);
					}else {
						setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				field = MXUtils.parseClause(this, getJson(), field);
				setText(field);
			}
		}
	}
	
	@Override
	public void loadDataSrc() {
		//加载数据
		if (!TextUtils.isEmpty(getDataSrc()) && !"MARK_NULL".equals(getDataSrc())) {
			setText(getDataSrc());
		}
	}
	
	//设置行距
	public void setLineSpacing(int height){
		lineSpacing = height;
	}
	
	//设置内容
	public void setText(String text) {
		if (text==null) {
			text = "";
		}
		text = MXUtils.stripSlash(text);
		
		//html图片宽度设为100%
		String text2 = text.replaceAll("<img src=", "<img width='100%' src=");
		
		Log.d(tag, "text="+text2);
		
		if (getAttr().isNullhide()) {
			// Visibility is decided on the text after null became empty but before the image
			// rewrite.
			if (TextUtils.isEmpty(text)) {
				setVisibility(View.GONE);
			}else {
				setVisibility(View.VISIBLE);
			}
		}
		
		// The base URL gives relative links in the HTML something to resolve against.
		webView.loadDataWithBaseURL("http://richtext.example/", text2, "text/html", "UTF-8", "");
	}
	
	//设置字体大小 
	public void setTextSize(int height) {
		textSize = height;
	}
	
	@Override
	public void setTreeNode(TreeNode node) {
		super.setTreeNode(node);
		
		TextAttr attr = (TextAttr)getAttr();
		
		setTextSize(attr.getFont_size());
		
		//行距，与行高一样
		setLineSpacing(attr.getLine_height()==0 ? attr.getFont_size()+6 : attr.getLine_height());
		
		if (TextUtils.isEmpty(attr.getField())) {//设置静态内容
			setText(attr.getText());
		}
		
		String bgcolor = getAttr().getBackground_color();
		if (!TextUtils.isEmpty(bgcolor)) {
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
			webView.setBackgroundColor(Color.parseColor(bgcolor));
		}
	}
}
