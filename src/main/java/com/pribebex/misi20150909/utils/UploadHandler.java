/*
 * Dismisses the loading dialog and forwards the upload outcome to a Handler: what 1 with
 * statusCode 200 and the body on success, what 0 with statusCode -1 and empty content on failure.
 */
package com.pribebex.misi20150909.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pribebex.library.widget.LoadingDialog;
import com.pribebex.misi20150909.MXHttpHandler;

final class UploadHandler extends MXHttpHandler {
    final LoadingDialog dialog;
    final Handler handler;

    UploadHandler(Context context, LoadingDialog loadingDialog, Handler h) {
        super(context);
        dialog = loadingDialog;
        handler = h;
    }

    @Override
    public void onFailure(Throwable error) {
        // The dialog closes first; super.onFailure is not called.
        dialog.dismiss();

        Message message = new Message();
        message.what = 0;
        Bundle bundle = new Bundle();
        bundle.putInt("statusCode", -1);
        bundle.putString("content", "");
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public int onSuccess(String content) {
        dialog.dismiss();

        Message message = new Message();
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("statusCode", 200);
        bundle.putString("content", content);
        message.setData(bundle);
        handler.sendMessage(message);

        return 200;
    }
}
