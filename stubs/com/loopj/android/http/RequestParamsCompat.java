// Compatibility helper for loopj android-async-http 1.4.6: the app was written against a loopj build
// whose RequestParams had keySet() and get(String); no published loopj has them. This helper reads
// RequestParams' protected urlParams map (the String parameters) from the same package instead.
package com.loopj.android.http;

import java.util.Set;

public final class RequestParamsCompat {
    private RequestParamsCompat() {
    }

    /** Names of the String parameters put into params. */
    public static Set<String> keySet(RequestParams params) {
        return params.urlParams.keySet();
    }

    /** The String value put under key, or null. */
    public static String get(RequestParams params, String key) {
        return params.urlParams.get(key);
    }
}
