/*
 * Carries five string settings on top of what TextAttr holds: three for Android (main activity,
 * package, download URL) and two for iOS (app URL, download URL). Each getter returns exactly what
 * its setter last stored, or null if it was never set. No value is checked, parsed or tied to
 * another here.
 */
package com.pribebex.library.attr;

public class AppJumperAttr extends TextAttr {

	private String android_app_main_activity;
	private String android_app_package;
	private String android_download_url;
	private String ios_app_url;
	private String ios_download_url;
	public String getAndroid_app_main_activity() {
		return android_app_main_activity;
	}
	public String getAndroid_app_package() {
		return android_app_package;
	}
	public String getAndroid_download_url() {
		return android_download_url;
	}
	public String getIos_app_url() {
		return ios_app_url;
	}
	public String getIos_download_url() {
		return ios_download_url;
	}
	public void setAndroid_app_main_activity(String android_app_main_activity) {
		this.android_app_main_activity = android_app_main_activity;
	}
	public void setAndroid_app_package(String android_app_package) {
		this.android_app_package = android_app_package;
	}
	public void setAndroid_download_url(String android_download_url) {
		this.android_download_url = android_download_url;
	}
	public void setIos_app_url(String ios_app_url) {
		this.ios_app_url = ios_app_url;
	}
	public void setIos_download_url(String ios_download_url) {
		this.ios_download_url = ios_download_url;
	}

}
