/*
 * Receives a binary download, writes it into the image-loader cache directory and reports to a
 * Handler with a Message whose bundle holds sync_layout_success and sync_toast_message. Only HTTP
 * 200 with a successful write counts as success; transport errors, other statuses and write errors
 * all report failure with the check-network text.
 */
package com.pribebex.misi20150909.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pribebex.misi20150909.R;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;

final class SyncLayoutHandler extends BinaryHttpResponseHandler {
    final Context context;
    final Handler handler;

    /**
     * allowedTypes is the content-type list the BinaryHttpResponseHandler base accepts.
     */
    SyncLayoutHandler(String[] allowedTypes, Context context, Handler handler) {
        super(allowedTypes);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean("sync_layout_success", false);
        bundle.putString("sync_toast_message", context.getString(R.string.please_check_network));

        message.setData(bundle);
        handler.sendMessage(message);

        Log.d(MXUtils.TAG, "sync layout failure");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
        if (statusCode == 200) {
            FileOutputStream fos = null;
            try {
                File cacheDirectory = StorageUtils.getCacheDirectory(context);

                // store the download in the image cache under the file name of the logo URL
                fos = new FileOutputStream(cacheDirectory.getAbsoluteFile() + "/"
                        + new HashCodeFileNameGenerator().generate("http://www.vendor.example/images/logo.png"));
                // Replaces any earlier file of that name with the whole response body.
                fos.write(binaryData);
            } catch (Exception e) {
                e.printStackTrace();
                // Open or write errors become one failure report; the return skips the success
                // message, and finally still closes the stream.
                onFailure(statusCode, headers, binaryData, e);
                return;
            } finally {
                // fos stays null when the stream could not be opened.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Sent only after the bytes were written and the stream closed.
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putBoolean("sync_layout_success", true);
            bundle.putString("sync_toast_message", "");

            message.setData(bundle);
            handler.sendMessage(message);

            Log.d(MXUtils.TAG, "sync layout success");
        } else {
            // Any other status, such as 204, reports the same failure as a network error.
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putBoolean("sync_layout_success", false);
            bundle.putString("sync_toast_message", context.getString(R.string.please_check_network));

            message.setData(bundle);
            handler.sendMessage(message);

            Log.d(MXUtils.TAG, "sync layout failure");
        }
    }
}
