/*
 * Static entry points that forward string escaping, method calls on MXView objects and
 * Cursor-to-JSON conversion to MXUtils, returning its results unchanged.
 */
package com.pribebex.misi20150909.utils;

import android.database.Cursor;

import com.pribebex.misi20150909.widget.MXView;

public class LuaUtils {
    private static LuaUtils instance;

    /**
     * Lazily creates one shared instance; since every method is static, it carries no state.
     */
    public static LuaUtils getInstance() {
        if (instance == null) {
            instance = new LuaUtils();
        }

        return instance;
    }

    public static String addSlash(String str) {
        return MXUtils.addSlash(str);
    }

    public static void execMethod(MXView object, String name, Object param) {
        MXUtils.execMethod(object, name, param);
    }

    public static void execMethod(MXView object, String name, Object[] param) {
        MXUtils.execMethod(object, name, param);
    }

    public static String toJSONString(Cursor object) {
        return MXUtils.toJSONString(object);
    }
}
