/*
 * Text widget wrapping a TextView whose content comes from one of three places: the attribute's
 * static text, a data source loaded by loadDataSrc (SQL, HTTP JSON or literal text), or a field
 * expression that invalidateField evaluates against bound JSON. setTreeNode applies the style
 * attributes and shows the static text only when neither source is set. Text updates go through
 * setText, which strips common HTML markup, stores the result, relays out the view and notifies
 * the listener. validate checks the shown text against a configured regex.
 */
package com.pribebex.misi20150909.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.TextAttr;
import com.pribebex.library.widget.ToastBuilder;
import com.pribebex.misi20150909.MXHttpClient;
import com.pribebex.misi20150909.MXHttpHandler;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.MXUtils;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本组件
 *
 */
public class MXTextView extends MXView {

	private TextView textView;
	
	private OnMXTextChangeListener changeListener;
	
	/**
	 * JSON parsed from the last successful HTTP response; getFieldString reads slash-separated
	 * paths from it.
	 */
	Object jsonData;
	
	public MXTextView(Context context, MXView parent) {
		super(context, parent);
		textView = new TextView(context);
		textView.setEllipsize(TruncateAt.END);
		textView.setSingleLine(false);
		textView.setTextColor(Color.BLACK);
		textView.setIncludeFontPadding(false);
		// Default size of 30, applied as pixels by setTextSize.
		setTextSize(30);
		addView(textView);
	}
	
	@Override
	public TextAttr getAttr() {
		return (TextAttr) super.getAttr();
	}

	@Override
	public String getData() {
		return (textView.getText() != null) ? textView.getText().toString() : "";
	}
	
	@Override
	public String getFieldString(String key) {
		return MXUtils.getStringFromJson(jsonData, key);
	}
	
	public String getText(){
		return textView.getText().toString();
	}
	
	public float getTextSize(){
		return textView.getTextSize();
	}
	
	@Override
	public void invalidateField() {
		// Views with a data source get their text from loadDataSrc, so the field is ignored for
		// them.
		if(getDataSrc() != null) return;
		String field = getAttr().getField();
		if(TextUtils.isEmpty(field)) return;
		
		// If field parses as a JSON object, only the first key that matches in this chain applies,
		// and each value is a clause evaluated against getJson(). Any other field goes to the
		// catch below.
		try{
			JSONObject json = JSON.parseObject(field);
			
			fieldAttribute(field);//字段属性
			
			if(json.containsKey("font_size")){
				setTextSize(Integer.parseInt(MXUtils.parseClause(this, getJson(), json.getString("font_size"))));
			}else if(json.containsKey("background_image")){
				String backImage = MXUtils.parseClause(this, getJson(), json.getString("background_image"));				
				// A non-empty image makes the view visible. An empty one leaves visibility as it
				// is but still replaces the stored image.
				if(!TextUtils.isEmpty(backImage))
					setVisibility(View.VISIBLE);				
				getAttr().setBackground_image(backImage);
				invalidateBackground();
			}else if(json.containsKey("font_color")){
				setTextColor(MXUtils.parseClause(this, getJson(), json.getString("font_color")));
			}else if(json.containsKey("font_color_down")){
				String down_color = MXUtils.parseClause(this, getJson(), json.getString("font_color_down"));
				getAttr().setFont_color_down(down_color);
			}else if(json.containsKey("text")){
				setText(MXUtils.parseClause(this, getJson(), json.getString("text")));
			}else if(json.containsKey("multiline")){
				setMultiLine(Boolean.parseBoolean(MXUtils.parseClause(this, getJson(), json.getString("multiline"))));
			}else if(json.containsKey("align_h") && json.containsKey("align_v")){
				setAlign(Integer.parseInt(MXUtils.parseClause(this, getJson(), json.getString("align_h"))), Integer.parseInt(MXUtils.parseClause(this, getJson(), json.getString("align_v"))));
			}else if(json.containsKey("maxlines")){
				setMaxLines(Integer.parseInt(MXUtils.parseClause(this, getJson(), json.getString("maxlines"))));
			}else if(json.containsKey("nullhide")){
				
				if(Boolean.parseBoolean(MXUtils.parseClause(this, getJson(), json.getString("nullhide"))))
					setVisibility(View.GONE);
				else
					setVisibility(View.VISIBLE);
			}else if(json.containsKey("nullhide_bind")){				
				// The view is shown when isNullHideBind returns true.
				if(isNullHideBind(json.getString("nullhide_bind")))
					setVisibility(View.VISIBLE);
				else
					setVisibility(View.GONE);
			}else if(json.containsKey("bold")){
				setBold(Boolean.parseBoolean(MXUtils.parseClause(this, getJson(), json.getString("bold"))));
			}else if(json.containsKey("text")){
				
			}else if(json.containsKey("_text")){//field含_text属性时显示该文本
				setText(MXUtils.parseClause(this, getJson(), json.getString("_text")));
				setVisibility(View.VISIBLE);
			}else{
				setText(getAttr().getText());//其余情况显示默认文本
			}
			
		}catch (JSONException e) {
			// A field that is not JSON is evaluated as a plain clause, and a null or empty result
			// clears the text.
			String value = MXUtils.parseClause(this, getJson(), field);
			if(value==null || TextUtils.isEmpty(value)){
				setText("");
			}else{
				setText(value);
			}
		}
	}
	
	@Override
	public void invalidateLayout() {
		super.invalidateLayout();
		// With nullhide set, empty text collapses the view and non-empty text shows it. setText
		// calls this after every change.
		if(getAttr().isNullhide()){
			if(TextUtils.isEmpty(getText())){
				setVisibility(View.GONE);
			}else{
				setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void loadDataSrc() {
		if(getDataSrc() == null) return;
		// Checked in order: SQL, then HTTP JSON. Anything else is shown as literal text.
		if(MXUtils.isSql(getDataSrc())){
			String sql = MXUtils.getSql(getDataSrc());
			Cursor cursor = MXDBHelper.getInstance().query(sql);
			// Only the first column of the first row is used; an empty result leaves the text
			// unchanged.
			if(cursor != null && cursor.moveToNext())
				setText(cursor.getString(0));
			if(cursor!=null)
				cursor.close();
		}else if(MXUtils.isHttpJson(getDataSrc())){
			// The request description holds url, method and optional params, and each param value
			// is sent as a string.
			String json = MXUtils.getHttpJson(getDataSrc());
			JSONObject jsonObject = JSON.parseObject(json);
			String url = jsonObject.getString("url");
			String method = jsonObject.getString("method");
			JSONObject params = jsonObject.getJSONObject("params");
			RequestParams requestParams  = new RequestParams();
			if(params != null){
				for(String key : params.keySet()){
					requestParams.put(key, params.getString(key));
				}
			}
			MXHttpClient client = new MXHttpClient();
			MXHttpHandler handler = new MXHttpHandler(getContext()){
				@Override
				public void onFailure(Throwable e) {
					super.onFailure(e);
					// On failure, falls back to the cached response stored under the request's
					// absolute URL and shows its data/content.
					String oldData = MXDBHelper.getInstance().getString("mx_cache", "key", getAbsoluteUrl(), "value");
					setText(MXUtils.getStringFromJson(JSON.parse(oldData), "data/content"));
				}
				@Override
				public int onSuccess(String json) {
					int code = super.onSuccess(json);
					// A negative code means the response is neither shown nor cached.
					if(code >= 0){
						jsonData = JSON.parse(json);
						setText(getFieldString("data/content"));
						runActions(getAttr().getOnload_success());
						// Deleting before inserting keeps one cache row per key. The key is
						// URL-encoded, and single quotes are doubled for the SQL literal.
						MXDBHelper.getInstance().delete("mx_cache", "key='"+String.valueOf(URLEncoder.encode(getAbsoluteUrl())).replace("'", "''")+"'");
						ContentValues values = new ContentValues();
						values.put("key",URLEncoder.encode(getAbsoluteUrl()));
						values.put("value",json);
						MXDBHelper.getInstance().insert("mx_cache", values);
					}
					return code;
				}
			};
			
			// Only exactly "get" sends a GET; any other value, including null or "GET", posts.
			if("get".equals(method))
				client.get(MXUtils.getHttpUrl(url), requestParams, handler);
			else
				client.post(MXUtils.getHttpUrl(url), requestParams, handler);
		}else{
			setText(getDataSrc());//普通文本直接显示
		}
	}
	
	/**
	 * Codes 0, 1 and 2 map to left/center/right and top/center/bottom, and other values keep
	 * center. For example, (2, 0) gives RIGHT|TOP.
	 */
	public void setAlign(int h, int v) {
		int alignHorizontal = Gravity.CENTER_HORIZONTAL;
		int alignVertical = Gravity.CENTER_VERTICAL;
		
		if(h == 0){
			alignHorizontal = Gravity.LEFT;
		}else if(h == 1){
			alignHorizontal = Gravity.CENTER_HORIZONTAL;
		}else if(h == 2){
			alignHorizontal = Gravity.RIGHT;
		}
		
		if(v == 0){
			alignVertical = Gravity.TOP;
		}else if(v == 1){
			alignVertical = Gravity.CENTER_VERTICAL;
		}else if(v == 2){
			alignVertical = Gravity.BOTTOM;
		}
		
		int gravity = alignHorizontal | alignVertical;
		textView.setGravity(gravity);
	}

	public void setBold(boolean bold) {
		textView.getPaint().setFakeBoldText(bold);
	}

	public void setLineSpacing(int offset) {
	}

	public void setMaxLines(int lines) {
		// 0 means not configured, so the current limit stays.
		if(lines != 0){
			textView.setMaxLines(lines);
		}
	}

	public void setMultiLine(boolean multiline) {
		textView.setSingleLine(!multiline);
	}
	
	public void setOnMXTextChangeListener(OnMXTextChangeListener listener){
		changeListener = listener;
	}
	
	public void setText(Object obj){
		// String.valueOf turns null into the text "null".
		setText(String.valueOf(obj));
	}

	public void setText(String text){
		// The MARK_NULL marker leaves the text, the stored value and the listener untouched.
		if("MARK_NULL".equals(text)) return;
		String content = text == null ? "" : text;
		content=content.replaceAll("&nbsp;", " ");
		content = content.replaceAll("<br />", "\n");
		// Removes opening and closing tags of the listed elements, attributes included. For
		// example, "<p class=x>Hi</p>" becomes "Hi". Other tags remain, and &nbsp; is the only
		// entity decoded.
		content=content.replaceAll("</?(a|table|tr|td|p|font|div|span|tbody|img|script|strong|br|h[1-7]|hr|form|iframe|li|ul|dd|dt|ol|sub|sup)\\b.*?/?>", "");
		textView.setText(content);
		put("text", content);
		invalidateLayout();
		
		if(changeListener != null) changeListener.onMXTextChange(this, content);
	}
	

	public void setTextColor(String colorHex){
		// An empty value keeps the current colour; an unparsable one makes Color.parseColor throw
		// IllegalArgumentException.
		if(TextUtils.isEmpty(colorHex)) return;
		textView.setTextColor(Color.parseColor(colorHex));
	}
	
	public void setTextSize(int size) {
		if (size != 0) {
			// The size is in raw pixels, and 0 keeps the current size.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
	
	@Override
	public void setTreeNode(TreeNode node) {
		super.setTreeNode(node);
		
		setTextColor(getAttr().getFont_color());
		setTextSize(getAttr().getFont_size());
		setAlign(getAttr().getAlign_h(), getAttr().getAlign_v());
		setMultiLine(getAttr().isMultiline());
		setMaxLines(getAttr().getMaxlines());
		int linespacing = (getAttr().getLine_height() - textView.getLineHeight());
		setLineSpacing(linespacing);
		textView.getPaint().setFakeBoldText(getAttr().isBold());
		
		// Static text is set only when there is neither a data source nor a field; otherwise
		// loadDataSrc or invalidateField fill it.
		if(TextUtils.isEmpty(getDataSrc()) && TextUtils.isEmpty(getAttr().getField())){
			setText(getAttr().getText());
		}
		
	}

	@Override
	public boolean validate() {
		boolean success = true;
		//正则校验
		if(!TextUtils.isEmpty(getAttr().getRegex())){
			Pattern pattern = Pattern.compile(getAttr().getRegex().trim());
			Matcher matcher = pattern.matcher(getData());
			// The whole text must match the trimmed regex, and empty text fails even if the regex
			// accepts it. Failure shows the prompt as a toast.
			if(TextUtils.isEmpty(getData()) || !matcher.matches()){
				ToastBuilder.from(getContext()).setText(getAttr().getRegex_prompt()).show();
				success = false;
			}
		}
		
		return success;
	}
	
	/**
	 * Called by setTreeNode's setText path and every other setText call with the cleaned text,
	 * except for MARK_NULL.
	 */
	public static interface OnMXTextChangeListener{
		public void onMXTextChange(MXTextView textView, String text);
	}
	
	
}
