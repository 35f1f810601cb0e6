// Stand-in for the camera barcode scanner (no camera here), started by the IntentIntegrator stand-in: it returns
// at once RESULT_OK with extra "content" = the text of the code "in front of the camera", which a test or a run
// sets in the static hook ScanActivity.nextContent (it stays until changed); with none set, RESULT_CANCELED.
// Declared in the manifest as com.google.zxing.integration.android.ScanActivity.
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ScanActivity extends Activity {

	/** 摄像头前的二维码文本（测试/运行时设置）；null = 无码可扫 */
	public static String nextContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String content = nextContent;
		if (content != null) {
			setResult(RESULT_OK, new Intent().putExtra("content", content));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
