/*
 * Attributes of a QR image tag: the base set plus logo_url, kept as a raw string.
 */
package com.pribebex.library.attr;

public class QRImgAttr extends BaseAttr {
	// 二维码中间的logo地址
	private String logo_url;

	public String getLogo_url() {
		return logo_url;
	}
}
