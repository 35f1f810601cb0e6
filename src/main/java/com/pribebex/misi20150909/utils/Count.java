/*
 * Queues request parameters in a static list and posts them together once ten or more are waiting.
 * While a posted batch still counts as unanswered, submit returns without sending, and judgeSubmit
 * keeps adding to the queue. A successful response with a non-negative status removes exactly the
 * posted items, so items queued during the request stay for the next batch; on failure everything
 * stays queued.
 */
package com.pribebex.misi20150909.utils;

import android.content.Context;

import com.pribebex.misi20150909.MXHttpClient;
import com.pribebex.misi20150909.MXHttpHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class Count {
    private static final String TAG = Count.class.getSimpleName();

    private static Count instance;
    private Context context;
    // requests of the batch sent that have not been answered yet
    private int unanswered;

    static ArrayList pendingParams = new ArrayList();

    private Count(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static Count getInstance(Context context) {
        if (instance == null) {
            instance = new Count(context);
        }

        return instance;
    }

    public void judgeSubmit(RequestParams params) {
        pendingParams.add(params);
        if (pendingParams.size() >= 10) {
            submit();
        }
    }

    public void submit() {
        if (unanswered > 0) {
            return;
        }
        MXHttpClient mxHttpClient = new MXHttpClient();
        // A snapshot of the queue, so removeAll later drops only what this request carried.
        final ArrayList sent = new ArrayList(pendingParams);
        unanswered = sent.size();
        mxHttpClient.post("http://count.company.example/count.php", sent,
                new MXHttpHandler(context) {
                    @Override
                    public void onFailure(Throwable error) {
                        unanswered--;
                        super.onFailure(error);
                    }

                    @Override
                    public int onSuccess(String content) {
                        unanswered--;
                        int statusCode = super.onSuccess(content);

                        if (statusCode >= 0) {
                            pendingParams.removeAll(sent);
                        }

                        return statusCode;
                    }
                });
    }
}
