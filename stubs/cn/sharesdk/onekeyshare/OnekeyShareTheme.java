// Stand-in for the ShareSDK one-key-share themes (not available).
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC, SKYBLUE
}
