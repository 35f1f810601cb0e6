/*
 * Extends ListAttr with a data_update string and a pull_refresh flag. The string starts null and
 * the flag false, and neither affects the other.
 */
package com.pribebex.library.attr;

public class DynaListAttr extends ListAttr {

	private String data_update;
	private boolean pull_refresh;
	
	public String getData_update() {
		return data_update;
	}
	public boolean isPull_refresh() {
		return pull_refresh;
	}
	public void setData_update(String data_update) {
		this.data_update = data_update;
	}
	public void setPull_refresh(boolean pull_refresh) {
		this.pull_refresh = pull_refresh;
	}
	
}
