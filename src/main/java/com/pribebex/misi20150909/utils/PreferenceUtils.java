/*
 * Static access to one private SharedPreferences file that stores ints as strings. init must run
 * before any getter or save, since both fields stay null until then, and each save commits
 * synchronously.
 */
package com.pribebex.misi20150909.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    /**
     * 获取以String型存储的值，转Integer型返回
     *
     * @param key          需要获取的key
     * @param defaultValue 不存在时的返回值
     */
    public static int getInt(String key, int defaultValue) {
        // A missing key with default 5 parses "5" back to 5; text saved through the String
        // overload that is not a number makes parseInt throw.
        return Integer.parseInt(preferences.getString(key, String.valueOf(defaultValue)));
    }

    /**
     * 获取String型值
     *
     * @param key 需要获取的key
     */
    public static String getString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * 获取String型值
     *
     * @param key          需要获取的key
     * @param defaultValue 不存在时的返回值
     */
    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        // Later init calls keep the first preferences and editor.
        if (preferences == null) {
            preferences = context.getSharedPreferences("com.pribebex.misi20150909", Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = preferences.edit();
        }
    }

    /**
     * 存储int型
     */
    public static void save(String key, int value) {
        editor.putString(key, String.valueOf(value));
        // The same editor is reused for every save.
        editor.commit();
    }

    /**
     * 存储String型
     */
    public static void save(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }
}
