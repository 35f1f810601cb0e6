/*
 * Log-submission response handler adding nothing to the MXHttpHandler behaviour it inherits.
 */
package com.pribebex.misi20150909.utils;

import android.content.Context;

import com.pribebex.misi20150909.MXHttpHandler;

final class SubmitLogHandler extends MXHttpHandler {
    SubmitLogHandler(Context context) {
        super(context);
    }
}
