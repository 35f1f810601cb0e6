/*
 * Extends TextAttr with a hint string and two ints, max_length and input_type. The ints start at 0
 * and are stored without range checks, so negative values pass through.
 */
package com.pribebex.library.attr;

public class InputAttr extends TextAttr {

	private String hint;
	private int max_length;
	private int input_type;

	public String getHint() {
		return hint;
	}
	public int getInput_type() {
		return input_type;
	}
	public int getMax_length() {
		return max_length;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
	public void setInput_type(int input_type) {
		this.input_type = input_type;
	}
	public void setMax_length(int max_length) {
		this.max_length = max_length;
	}
	
}
