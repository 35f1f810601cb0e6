// Stand-in for ZXing's Barcode Scanner app class ClipboardInterface (android app code, not served by any registry):
// puts the text on the system clipboard.
package com.google.zxing.client.android.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class ClipboardInterface {

	private ClipboardInterface() {
	}

	/**
	 * Unlike ZXing's, this stub does not skip null text or catch clipboard exceptions.
	 */
	public static void setText(String text, Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
	}
}
