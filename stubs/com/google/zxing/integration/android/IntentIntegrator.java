// Stand-in for ZXing's android-integration IntentIntegrator (not usable here: it hands off to the separate
// Barcode Scanner app): initiateScan() starts the in-app scanner stand-in ScanActivity for a result with request
// code 20140113; the result comes back to the activity's onActivityResult with the text in extra "content".
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;

public class IntentIntegrator {

	private static final int REQUEST_CODE = 20140113;

	private final Activity activity;

	public IntentIntegrator(Activity activity) {
		this.activity = activity;
	}

	public void initiateScan() {
		activity.startActivityForResult(new Intent(activity, ScanActivity.class), REQUEST_CODE);
	}
}
