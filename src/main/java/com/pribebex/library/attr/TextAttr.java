/*
 * Plain bean of text-styling attributes layered on BaseAttr: size, alignment, colors, weight,
 * wrapping, line limits and content. Every getter and setter passes values through unchecked,
 * except getFont_color, which supplies black when no color is set.
 */
package com.pribebex.library.attr;

public class TextAttr extends  BaseAttr{
	// 文字大小
	private int font_size;
	// 文字水平方向上对齐方式
	private int align_h;
	// 文字垂直方向上对齐方式
	private int align_v;
	// 文字默认颜色（“#16进制颜色值”）
	private String font_color;
	// 文字点击时颜色（“#16进制颜色值”）
	private String font_color_down;
	// 文字是否显示为粗体（true/false）
	private boolean bold;
	// 文字是否多行显示（true/false）
	private boolean multiline;
	// 最大行数
	private int maxlines;
	// 行高
	private int line_height;
	// 文字内容（“xxxxxx”）
	private String text;
	
	public int getAlign_h() {
		return align_h;
	}

	public int getAlign_v() {
		return align_v;
	}

	public String getFont_color() {
		// A null, empty or whitespace-only color such as "  " becomes "#000000", and the default
		// is written back into the field, so this getter changes state. Only the normal color gets
		// this fallback; getFont_color_down can still return null.
		if(font_color==null||font_color.trim().length()==0){
			font_color="#000000";
		}
		return font_color;
	}
	
	public String getFont_color_down() {
		return font_color_down;
	}
	
	public int getFont_size() {
		return font_size;
	}

	public int getLine_height() {
		return line_height;
	}

	public int getMaxlines() {
		return maxlines;
	}

	public String getText() {
		return text;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isMultiline() {
		return multiline;
	}

	public void setAlign_h(int align_h) {
		this.align_h = align_h;
	}

	public void setAlign_v(int align_v) {
		this.align_v = align_v;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public void setFont_color(String font_color) {
		this.font_color = font_color;
	}

	public void setFont_color_down(String font_color_down) {
		this.font_color_down = font_color_down;
	}

	public void setFont_size(int font_size) {
		this.font_size = font_size;
	}

	public void setLine_height(int line_height) {
		this.line_height = line_height;
	}

	public void setMaxlines(int maxlines) {
		this.maxlines = maxlines;
	}

	public void setMultiline(boolean multiline) {
		this.multiline = multiline;
	}

	public void setText(String text) {
		this.text = text;
	}
}
