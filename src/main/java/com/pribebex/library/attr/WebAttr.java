/*
 * Holds a url and a js string for a web component, with plain unchecked getters and setters.
 */
package com.pribebex.library.attr;

public class WebAttr extends BaseAttr {
	private String url;
	private String js;

	public String getJs() {
		return js;
	}

	public String getUrl() {
		return url;
	}

	public void setJs(String js) {
		this.js = js;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
