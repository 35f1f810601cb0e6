/*
 * Attribute holder for a subitem that adds a num_formula string and keeps its own nullhide flag,
 * overriding the inherited accessor pair.
 */
package com.pribebex.library.attr;

public class SubitemAttr extends DivAttr{
	private String num_formula;
	private boolean nullhide;
	public String getNum_formula() {
		return num_formula;
	}
	@Override
	public boolean isNullhide() {
		return nullhide;
	}
	public void setNum_formula(String num_formula) {
		this.num_formula = num_formula;
	}
	@Override
	public void setNullhide(boolean nullhide) {
		this.nullhide = nullhide;
	}
}
