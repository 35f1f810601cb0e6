/*
 * Base64 conversion: decode uses the MIME decoder, which skips line breaks; encode emits one
 * unbroken line.
 */
package com.pribebex.library;

import java.util.Base64;

/**
 * 布局文件RC4层之下的文本编码（Base64）
 * */

public class BinaryCodec {
	public static byte[] decode(byte[] base64) {
		return Base64.getMimeDecoder().decode(base64);
	}

	public static byte[] encode(byte[] binary) {
		return Base64.getEncoder().encode(binary);
	}
}
