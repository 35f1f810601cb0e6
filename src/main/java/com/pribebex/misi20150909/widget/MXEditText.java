/*
 * Wraps an Android EditText in an MXTextView so that a layout node can drive a text input, and
 * mirrors the input's state into the view's key/value data. setTreeNode reads the node's InputAttr
 * and applies the text, colour, size, input type, alignment, length limit and hint. Each edit
 * passes through afterTextChanged, which trims the text to maxLength GBK bytes, stores the byte
 * count under "length", notifies the listener and calls onChange. validate checks the text against
 * the attribute's regex. invalidateField can hide the view depending on a parsed _intype clause.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.InputAttr;
import com.pribebex.library.widget.ToastBuilder;
import com.pribebex.misi20150909.utils.MXUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MXEditText extends MXTextView implements TextWatcher {
	/**
	 * Input type codes read by setInputType. Any other value is treated as plain text.
	 */
	public static int INPUT_TYPE_TEXT = 0;
	public static int INPUT_TYPE_NUMBER = 1;
	public static int INPUT_TYPE_PASSWORD = 2;
	
	/**
	 * Font style codes for setFontStyle. Any value other than FONT_BOLD gives the default
	 * typeface.
	 */
	public static int FONT_NORMAL = 0;
	public static int FONT_BOLD = 1;
	MXEditText.OnFocusChangeListener focusChangeListener;
	private OnMXEditTextChangeListener textChangeListener;

	private EditText editText;
	/**
	 * afterTextChanged treats this as a limit in GBK bytes. The constructor's LengthFilter is
	 * built from the starting value of 10000 characters.
	 */
	private int maxLength = 10000;
	private Object json2;
	
	public MXEditText(Context context, MXView parentView) {
		super(context, parentView);
		
		editText = new EditText(context);
		// Removing the EditText's own background leaves the look to the wrapping view.
		editText.setBackgroundDrawable(null);
		editText.setPadding(2, 0, 0, 0);
		editText.setGravity(Gravity.LEFT | Gravity.TOP);
		InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
		editText.setFilters(filters);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		editText.addTextChangedListener(this);
		// Focus changes are passed on with this wrapper as the source, so listeners receive an
		// MXEditText rather than the inner EditText.
		editText.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if (focusChangeListener != null) {
					focusChangeListener.onFocusChange(MXEditText.this, hasFocus);
				}
			}
		});
		// Default size of 30 pixels. setTreeNode replaces it when the attribute gives a positive
		// font size.
		setTextSize(30);
		addView(editText);
	}

	public void afterTextChanged(Editable s) {
		String textStr = s.toString();
		try {
			// trim characters until the GBK byte length fits the limit
			while (textStr.getBytes("GBK").length > maxLength) {
				textStr = textStr.substring(0, textStr.length() - 1);
			}
			// Deleting the trimmed tail edits the Editable in place, so the field itself shrinks,
			// not just the local copy. Example: with a limit of 4, three characters of 2 GBK bytes
			// each (6 bytes) are cut to two characters, which is 4 bytes.
			s.delete(textStr.length(), s.length());
			// Stores the byte count, not the character count, under "length".
			this.put("length", textStr.getBytes("GBK").length);
			if (textChangeListener != null) {
				textChangeListener.onMXEditTextChange(this, textStr);
			}
			onChange();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void beginInput(String textStr) {
		// Focus is requested on the wrapper, and the soft keyboard is asked to show for it after
		// the text is set.
		requestFocus();
		this.setFocusable(true); 
		this.setFocusableInTouchMode(true);
		this.setText(textStr);
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this, 0);
	}
	
	@Override
	public String getData() {
		// Returns an empty string rather than null when the EditText has no text.
		return editText.getText() != null ? editText.getText().toString() : "";
	}
	
	public String getFieldString(String fieldStr) {
		return MXUtils.getStringFromJson(this.json2, fieldStr);
	}
	@Override
	public String getString(String key) {
		// Only the "text" key is read live from the EditText. Other keys come from the data stored
		// by the parent class.
		if ("text".equals(key)) {
			return editText.getText().toString();
		}
		return super.getString(key);
	}
	
	public String getText() {
		return editText.getText().toString();
	}

	public float getTextSize() {
		return editText.getTextSize();
	}

	@Override
	public void invalidateField() {
		super.invalidateField();
		// The field attribute is parsed as JSON. If it has an _intype entry, the clause is
		// evaluated against this view's data. The view stays visible only when the clause yields
		// "text" and the null-hide binding check passes; otherwise it is set to GONE. A field that
		// is not valid JSON is logged and leaves visibility unchanged.
		String field = this.getAttr().getField();
		if (!TextUtils.isEmpty(field)) {
			try {
				JSONObject fieldObject = JSON.parseObject(field);
				if (fieldObject.containsKey("_intype")) {
					String intype = fieldObject.getString("_intype");
					String afterParse = MXUtils.parseClause(this, this.getJson(), intype);
					if ("text".equals(afterParse) && isNullHideBind(this.getAttr().getNullhide_bind())) {
						setVisibility(View.VISIBLE);
					} else {
						setVisibility(View.GONE);
					}
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	
	public void reset(){
		// Restores the text given by the layout attribute, then reloads the bound data source.
		InputAttr attr = (InputAttr)this.getAttr();
		setText(attr.getText());
		
		this.reloadDataSrc();
	}

	/**
	 * Alignment codes: 0 means left or top, 2 means right or bottom, and any other value centres
	 * on that axis. For example, (2, 1) gives right alignment with vertical centring.
	 */
	public void setAlign(int align_h, int align_v) {
		int hGravity = Gravity.CENTER;
		int vGravity = Gravity.CENTER;
		if (align_h == 0) {
			hGravity = Gravity.LEFT;
		} else if (align_h == 2) {
			hGravity = Gravity.RIGHT;
		}
		if (align_v == 0) {
			vGravity = Gravity.TOP;
		} else if (align_v == 2) {
			vGravity = Gravity.BOTTOM;
		}

		editText.setGravity(hGravity | vGravity);
	}
	
	public void setEnabled(boolean isEnabled){
		super.setEnabled(isEnabled);
		editText.setEnabled(isEnabled);
	}
	
	public void setFontStyle(int fontStyle) {
		if (fontStyle == FONT_BOLD) {
			editText.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			editText.setTypeface(Typeface.DEFAULT);
		}
	}
	
	public void setHint(String hint) {
		editText.setHint(hint);
	}
	
	public void setInputType(int inputType , boolean multiline) {
		// Number input uses the phone keyboard class. Single-line modes also call setSingleLine.
		// The password case sets no multiline flag and does not call setSingleLine.
		if (inputType == INPUT_TYPE_NUMBER) {
			if (multiline) {
				editText.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			} else {
				editText.setInputType(InputType.TYPE_CLASS_PHONE);
				editText.setSingleLine();
			}
		} else if (inputType == INPUT_TYPE_PASSWORD) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			if (multiline) {
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			} else {
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				editText.setSingleLine();
			}
		}
	}
	
	public void setMaxLength(int maxLength) {
		// Zero or negative values are ignored, and the previous limit stays.
		if (maxLength > 0) {
			this.maxLength = maxLength;
		}
	}
	
	public void setMultiLine(boolean isMultiLine) {
		if (isMultiLine) {
			// Only adds the multiline flag. Passing false leaves an existing flag in place.
			editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		}
	}
	
	public void setOnFocusChangeListener(MXEditText.OnFocusChangeListener focusChangeListener) {
		this.focusChangeListener = focusChangeListener;
	}
	
	public void setOnMXEditTextChangeListener(OnMXEditTextChangeListener textChangeListener) {
		this.textChangeListener = textChangeListener;
	}

	public void setSelection(int index) {
		editText.setSelection(index);
	}
	
	public void setText(String textStr) {
		// Null is stored and shown as an empty string.
		if (textStr == null) {
			textStr = "";
		}
		editText.setText(textStr);
		
		
		// Puts the cursor at the end of the new text.
		editText.setSelection(textStr.length());
		// Setting the EditText's text also runs afterTextChanged, so "length" and onChange are
		// applied on both paths. Only this method writes "text" into the stored data.
		this.put("text", textStr);
		try {
			this.put("length", textStr.getBytes("GBK").length);
			onChange();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void setTextColor(String textColor) {
		if (!TextUtils.isEmpty(textColor)) {
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse. Empty
			// or null input leaves the colour unchanged.
			editText.setTextColor(Color.parseColor(textColor));
		}
	}

	public void setTextSize(int textSize) {
		// Sizes of zero or less are skipped, and nothing happens while editText is still null.
		if (textSize > 0 && editText != null) {
			editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}
	
	@Override
	public void setTreeNode(TreeNode node) {
		super.setTreeNode(node);
		InputAttr inputAttr = (InputAttr)this.getAttr();
		// Text is applied before setMaxLength, so the initial text is trimmed by whatever limit is
		// in force at that moment.
		setText(inputAttr.getText());
		setTextColor(inputAttr.getFont_color());
		setTextSize(inputAttr.getFont_size());
		setInputType(inputAttr.getInput_type(), inputAttr.isMultiline());
		setAlign(inputAttr.getAlign_h(), inputAttr.getAlign_v());
		setMaxLength(inputAttr.getMax_length());
		setHint(inputAttr.getHint());
	}
	
	@Override
	public boolean validate() {
		boolean isValidate = true;
		// Without a regex, every value passes. With one, the trimmed pattern must match the whole
		// text, and empty text always fails; a failure shows the attribute's prompt as a toast.
		if (!TextUtils.isEmpty(this.getAttr().getRegex())) {
				String regexStr = this.getAttr().getRegex().trim();
				Pattern pattern = Pattern.compile(regexStr);
				Matcher matcher = pattern.matcher(this.getData());
				if (TextUtils.isEmpty(this.getData()) || !matcher.matches()) {
					ToastBuilder.create(getContext())
							.setText(this.getAttr().getRegex_prompt()).show();
					isValidate = false;
				}
			}
		return isValidate;
	}
	
	public static interface OnFocusChangeListener {
		public void onFocusChange(MXEditText v, boolean hasFocus);
	}
	
	public static interface OnMXEditTextChangeListener {
		public void onMXEditTextChange(MXEditText v, String text);
	}
}
