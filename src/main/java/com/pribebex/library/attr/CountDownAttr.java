/*
 * Extends DivAttr with countdown_time, an unparsed string that stays null until set.
 */
package com.pribebex.library.attr;

public class CountDownAttr extends DivAttr {

	private String countdown_time;

	public String getCountdown_time() {
		return countdown_time;
	}
	public void setCountdown_time(String countdown_time) {
		this.countdown_time = countdown_time;
	}
	
}
