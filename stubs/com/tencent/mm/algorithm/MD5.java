// Stand-in for the WeChat SDK's MD5 helper (com.tencent.mm.algorithm, not served by any registry): the MD5 digest
// of the bytes as lowercase hex.
package com.tencent.mm.algorithm;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	private MD5() {
	}

	public static String getMessageDigest(byte[] buffer) {
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("MD5").digest(buffer);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		char[] hex = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			hex[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
			hex[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
		}
		return new String(hex);
	}
}
