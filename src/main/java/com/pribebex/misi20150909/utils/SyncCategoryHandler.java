/*
 * Handles the category-sync response and reports to a Handler with a Message whose bundle holds
 * sync_category_success and sync_toast_message. The base handler's status picks the path: most
 * negative codes report failure, while -7 and non-negative codes read the new version and download
 * URL from the response's detail field. -7 forces an update dialog whose buttons both finish the
 * activity; otherwise an older installed version gets a dialog to update, ignore this version or
 * cancel, unless that version was ignored before. Every continuing path calls syncCategory, which
 * saves the data and reports success.
 */
package com.pribebex.misi20150909.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.widget.MessageDialog;
import com.pribebex.library.widget.OnButton2ClickListener;
import com.pribebex.library.widget.OnButton3ClickListener;
import com.pribebex.library.widget.OnButtonClickListener;
import com.pribebex.misi20150909.MXHttpHandler;
import com.pribebex.misi20150909.R;

import java.math.BigInteger;

final class SyncCategoryHandler extends MXHttpHandler {
    /**
     * Receives every result message, both from these callbacks and from the dialog buttons.
     */
    final Handler handler;

    SyncCategoryHandler(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    // part by part, numerically where both parts are numbers: 1.10.0 is newer than 1.9.0
    static int compareVersion(String version, String other) {
        String[] parts = version.split("\\."), others = other.split("\\.");
        for (int i = 0; i < parts.length && i < others.length; i++) {
            // matches needs the whole part to be digits; BigInteger keeps long digit runs from
            // overflowing, and any other part compares as text, so "b" beats "a".
            int result = parts[i].matches("\\d+") && others[i].matches("\\d+")
                    ? new BigInteger(parts[i]).compareTo(new BigInteger(others[i])) : parts[i].compareTo(others[i]);
            if (result != 0) return result;
        }
        // All shared parts equal: the longer string wins, so "1.0" against "1.0.0" gives 2 - 3 =
        // -1.
        return parts.length - others.length;
    }

    /**
     * For a non-null json, stores server_time as last_update_time and saves only the sections
     * whose keys are present; with a null json nothing is saved but success is still reported.
     */
    final void syncCategory(Context context, JSONObject json, Handler handler) {
        if (json != null) {
            PreferenceUtils.save("last_update_time", json.getString("server_time"));

            if (json.containsKey("department")) {
                MXUtils.saveDepartment(json);
            }

            if (json.containsKey("page_property")) {
                MXUtils.savePageProperty(json);
            }

            if (json.containsKey("category_fields")) {
                MXUtils.saveCategoryTables(json);
            }

            if (json.containsKey("choose")) {
                MXUtils.saveChoose(json);
            }

            if (json.containsKey("choosedata")) {
                MXUtils.saveChooseData(json);
            }

        }

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean("sync_category_success", true);
        bundle.putString("sync_toast_message", "");

        message.setData(bundle);
        handler.sendMessage(message);

        Log.d(MXUtils.TAG, "sync category success");
    }

    @Override
    public void onFailure(Throwable error) {
        // The base class handles the error before the Handler hears of it; the toast text is left
        // empty.
        super.onFailure(error);

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean("sync_category_success", false);
        bundle.putString("sync_toast_message", "");

        message.setData(bundle);
        handler.sendMessage(message);

        Log.d(MXUtils.TAG, "sync category failure");
    }

    @Override
    public int onSuccess(String content) {
        int statusCode;

        // Negative codes other than -7 fail here with the code shown in the server_error text; -7
        // falls through to the forced-update path.
        if ((statusCode = super.onSuccess(content)) < 0 && statusCode != -7) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putBoolean("sync_category_success", false);
            bundle.putString("sync_toast_message",
                    getContext().getString(R.string.server_error, statusCode));

            message.setData(bundle);
            // Status -5 builds the message but sends none, so the Handler gets no result for that
            // response.
            if (statusCode != -5) handler.sendMessage(message);
        } else {
            // Reached for non-negative codes and -7; the content is parsed again to get detail and
            // the data object.
            final JSONObject json = JSON.parseObject(content);
            final String detail = json.getString("detail");
            final String newVersion = MXUtils.getNewVersion(detail);
            final String newVersionUrl = MXUtils.getNewVersionUrl(detail);

            // -7: the update cannot be skipped, cancelling closes the activity
            if (statusCode == -7) {
                // No sync runs on this path: OK opens the download URL and finishes the activity,
                // cancel only finishes it.
                new MessageDialog(getContext())
                        .setMessage(getContext().getString(R.string.update_info_2,
                                newVersion))
                        .setCancelable(false)
                        .setButton(R.string.ok)
                        .setButton2(R.string.cancel)
                        .setOnButtonClickListener(new OnButtonClickListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                // ACTION_VIEW hands the URL to whatever app handles it.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newVersionUrl));
                                getContext().startActivity(intent);

                                ((Activity) getContext()).finish();
                            }
                        })
                        .setOnButton2ClickListener(new OnButton2ClickListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                ((Activity) getContext()).finish();
                            }
                        })
                        .show();
            } else {
                // Prompts only when the installed version is strictly older: installed 1.9.0
                // against 1.10.0 gives -1; equal or newer syncs directly.
                if (compareVersion(MXUtils.getAppVersion(getContext()), newVersion) < 0) {
                    // A version saved earlier by the ignore button syncs without asking; the
                    // default applies when nothing was ignored yet.
                    if (PreferenceUtils.getString("ignore_version", "1.0.0").equals(newVersion)) {
                        syncCategory(getContext(), json.getJSONObject("data"), handler);
                    } else {
                        new MessageDialog(getContext())
                                .setMessage(getContext().getString(R.string.update_info_1,
                                        newVersion))
                                .setCancelable(false)
                                .setButton(R.string.ok)
                                .setButton2(R.string.ignore_update)
                                .setButton3(R.string.cancel)
                                .setOnButtonClickListener(new OnButtonClickListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog) {
                                        // Updating finishes the activity without syncing.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newVersionUrl));
                                        getContext().startActivity(intent);

                                        ((Activity) getContext()).finish();
                                    }
                                })
                                .setOnButton2ClickListener(new OnButton2ClickListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog) {
                                        // Stored so the next response naming this same version
                                        // syncs silently; a later version asks again.
                                        PreferenceUtils.save("ignore_version", newVersion);

                                        syncCategory(getContext(), json.getJSONObject("data"), handler);
                                    }
                                })
                                .setOnButton3ClickListener(new OnButton3ClickListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog) {
                                        // Cancel syncs now but stores nothing, so the prompt
                                        // returns on the next response.
                                        syncCategory(getContext(), json.getJSONObject("data"), handler);
                                    }
                                })
                                .show();
                    }
                } else {
                    syncCategory(getContext(), json.getJSONObject("data"), handler);
                }
            }
        }

        // The base status is returned unchanged, including -7 and the failure codes.
        return statusCode;
    }
}
