/*
 * Static helpers for a layout-driven Android app. The class loads an encrypted, serialized layout
 * map into Global and mirrors server JSON responses into SQLite tables through the MXDBHelper
 * singleton. It also expands the placeholder markup found in view clauses, and parseClause is the
 * hub for that work. parseClause first deletes [ilua], [web], [php] and [js] blocks and [client]
 * tags. It then applies $input keys, $ cache keys, [field] paths, [lua]/[alua] scripts and [sql]
 * queries, one substitution at a time, until none of them matches. Shared state lives in Global
 * (screen sizes, device id, layout maps, a counter), in User and PreferenceUtils, and in the
 * database. The layout file name used by deSerializeLayout and syncLayout is built from
 * Global.screenWidth and Global.screenHeight, which initDeviceInfo fills in.
 */
package com.pribebex.misi20150909.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.Input;
import com.pribebex.library.BinaryCodec;
import com.pribebex.library.JNI;
import com.pribebex.library.Rc4Cipher;
import com.pribebex.library.widget.LoadingDialog;
import com.pribebex.library.widget.MessageDialog;
import com.pribebex.library.widget.ToastBuilder;
import com.pribebex.misi20150909.Global;
import com.pribebex.misi20150909.MXActivity;
import com.pribebex.misi20150909.MXHttpClient;
import com.pribebex.misi20150909.R;
import com.pribebex.misi20150909.User;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.widget.MXView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.RequestParamsCompat;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.mm.algorithm.MD5;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.keplerproject.luajava.Lua;
import org.keplerproject.luajava.LuaException;

/**
 * Holds only static members and creates no instances. All the mutable state it reads or writes
 * sits in Global, User, PreferenceUtils, the MXDBHelper singleton and files in the app cache
 * directory.
 */
public class MXUtils {
    static final String TAG = MXUtils.class.getSimpleName();
    /**
     * Tagged-block patterns of this form match "[tag]body[/tag]". The backreference \1 makes the
     * closing tag repeat the opening one, and the reluctant body stops at the first matching
     * close. For example, "[sql]a[/sql][sql]b[/sql]" yields "a" as group 2 on the first find.
     */
    private static final Pattern HTTP_PATTERN = Pattern.compile("\\[(http)\\]([\\s\\S]*?)\\[/\\1\\]");
    /**
     * A "[http_json]" block does not match here, because this pattern needs '[' directly before
     * "json".
     */
    private static final Pattern JSON_PATTERN = Pattern.compile("\\[(json)\\]([\\s\\S]*?)\\[/\\1\\]");
    private static final Pattern SQL_PATTERN = Pattern.compile("\\[(sql)\\]([\\s\\S]*?)\\[/\\1\\]");
    private static final Pattern FIELD_PATTERN = Pattern.compile("\\[(field)\\]([\\s\\S]*?)\\[/\\1\\]");
    /**
     * The "a?" accepts both [lua] and [alua], and the backreference requires the same spelling in
     * the closing tag, so "[alua]x[/lua]" does not match.
     */
    private static final Pattern ALUA_PATTERN = Pattern.compile("\\[(a?lua)\\]([\\s\\S]*?)\\[/\\1\\]");
    /**
     * These four patterns do not capture the body. parseClause uses them only through toString()
     * with replaceAll, to delete whole blocks.
     */
    private static final Pattern ILUA_PATTERN = Pattern.compile("\\[(ilua)\\](?:[\\s\\S]*?)\\[/\\1\\]");
    private static final Pattern WEB_PATTERN = Pattern.compile("\\[(web)\\](?:[\\s\\S]*?)\\[/\\1\\]");
    private static final Pattern PHP_PATTERN = Pattern.compile("\\[(php)\\](?:[\\s\\S]*?)\\[/\\1\\]");
    private static final Pattern JS_PATTERN = Pattern.compile("\\[(js)\\](?:[\\s\\S]*?)\\[/\\1\\]");
    /**
     * Trace for "$item.name.encode()": the greedy first group backtracks so that the text ends in
     * ".encode()". group() is then the whole "$item.name.encode()", which parseCacheKey splits on
     * dots into item, name, encode().
     */
    private static final Pattern CACHE_KEY_PATTERN = Pattern.compile("\\$(\\w*(\\.\\w*)*)\\.(\\w*(?:\\(\\))?)");
    /**
     * Group 1 is the input key and may contain letters of any script through \p{L}. When several
     * ".xxx()" suffixes are chained, group 2 keeps only the last one. For example,
     * "$input.city.encode()" gives "city" and ".encode()".
     */
    private static final Pattern INPUT_PATTERN = Pattern.compile("\\$input\\.([\\w\\p{L}]*)(\\.\\w*\\(\\))*");
    private static final Pattern HTTP_JSON_PATTERN = Pattern.compile("\\[(http_json)\\]([\\s\\S]*?)\\[/\\1\\]");
    private static final Pattern NEW_VERSION_PATTERN = Pattern.compile("\\[(new_version)\\]([\\s\\S]*?)\\[/\\1\\]");
    private static final Pattern NEW_VERSION_URL_PATTERN = Pattern.compile("\\[(new_version_url)\\]([\\s\\S]*?)\\[/\\1\\]");
    /**
     * The pattern is anchored with ^ and $, so find() acts as a full match. It accepts an optional
     * 0, 86 or 17951 prefix, then 11 digits whose first three fall in the listed ranges.
     * "13812345678" and "8613812345678" match; "12812345678" does not.
     */
    private static final Pattern TELEPHONE_PATTERN = Pattern.compile("^(0|86|17951)?(13[0-9]|15[012356789]|18[0-9]|14[57])[0-9]{8}$");

    private static String HEX_CHARS = "0123456789abcdef";

    /**
     * Rebuilds mx_dept from the "department" array in a server response, deriving the schema from
     * the data itself.
     */
    static void saveDepartment(JSONObject responseJson) {
        // The table is dropped first so its columns always follow the current response. With an
        // empty array it stays dropped and is not recreated.
        MXDBHelper.getInstance().execSQL("DROP TABLE IF EXISTS mx_dept");
        final JSONArray jsonArray = responseJson.getJSONArray("department");
        if (jsonArray.size() > 0) {
            final JSONObject tmp = jsonArray.getJSONObject(0);
            StringBuffer stringBuffer = new StringBuffer();
            // Columns come only from the first element's keys. "id" is skipped here because it is
            // declared separately as INTEGER PRIMARY KEY, and every other column is TEXT. For
            // example, {"id":1,"name":"A","pid":0} gives "(id INTEGER PRIMARY KEY, name TEXT, pid
            // TEXT);".
            Set keySet = tmp.keySet();
            for (Object key : keySet) {
                if (!((String) key).equals("id")) {
                    if (stringBuffer.length() > 0) {
                        stringBuffer.append(", ");
                    }

                    stringBuffer.append((String) key + " TEXT");
                }
            }
            String sql = "CREATE TABLE IF NOT EXISTS mx_dept (id INTEGER PRIMARY KEY, " + stringBuffer.append(");").toString();
            MXDBHelper.getInstance().execSQL(sql);

            final ContentValues[] values = new ContentValues[jsonArray.size()];
            for (int i = 0; i < jsonArray.size(); i++) {
                final JSONObject object = jsonArray.getJSONObject(i);
                ContentValues cv = new ContentValues();
                keySet = object.keySet();
                // Each row copies all of its own keys, including id, as strings from getString.
                for (Object key : keySet) {
                    cv.put((String) key, object.getString((String) key));
                }

                values[i] = cv;
            }

            MXDBHelper.getInstance().bulkInsert("mx_dept", values);
        }
    }

    /**
     * Empties mx_page_property and refills it with one row per "page_property" element. The table
     * is not created here, so the element keys are written into whatever columns it already has.
     */
    static void savePageProperty(JSONObject responseJson) {
        final JSONArray pageProperties = responseJson.getJSONArray("page_property");
        MXDBHelper.getInstance().delete("mx_page_property", null);

        final ContentValues[] values = new ContentValues[pageProperties.size()];
        for (int i = 0; i < pageProperties.size(); i++) {
            final JSONObject object = pageProperties.getJSONObject(i);
            final ContentValues cv = new ContentValues();
            final Set keySet = object.keySet();
            for (final Object key : keySet) {
                cv.put((String) key, object.getString((String) key));
            }

            values[i] = cv;
        }

        MXDBHelper.getInstance().bulkInsert("mx_page_property", values);
    }

    /**
     * Puts a backslash before every single quote, double quote and backslash, and returns "" for
     * null.
     */
    public static String addSlash(String src) {
        if (src == null) {
            return "";
        }

        final StringBuffer stringBuffer = new StringBuffer(src);
        for (int i = 0; i < stringBuffer.length(); i++) {
            if (stringBuffer.charAt(i) == '\'' || stringBuffer.charAt(i) == '\"' || stringBuffer.charAt(i) == '\\') {
                // Post-incrementing i here, together with the loop's own i++, steps past the
                // character that was just escaped, so it is not escaped twice. Trace for "it's":
                // at i=2 a backslash is inserted, the quote moves to index 3, and the next check
                // is at index 4.
                stringBuffer.insert(i++, '\\');
            }
        }

        return stringBuffer.toString();
    }

    /**
     * Copies the stream into the file in 1 KB chunks, replacing any existing file. The method
     * closes the caller's stream in every case, so callers must not reuse it.
     */
    public static void copyFile(InputStream is, File file) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        try {
            // An existing target is deleted rather than appended to. For a new target, the missing
            // parent directories are created first.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else {
                file.delete();
            }

            file.createNewFile();
            bis = new BufferedInputStream(is);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            byte[] data = new byte[1024];
            int readBytes = bis.read(data);
            while (readBytes != -1) {
                bos.write(data, 0, readBytes);
                readBytes = bis.read(data);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            file.delete();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }

                if (fos != null) {
                    fos.close();
                }

                if (bis != null) {
                    bis.close();
                }

                if (is != null) {
                    is.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and turns milliseconds into seconds by
     * keeping the first 10 characters. This equals the seconds value when the millisecond count
     * has 13 digits. A parse failure returns "".
     */
    public static String date2Timestamp(String date) {
        String ret = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dt = sdf.parse(date);
            long timestamp = dt.getTime();
            ret = String.valueOf(timestamp).substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * @return <ul>
     * <li>0: 成功</li>
     * <li>-1: assets/layout/下的布局文件不存在</li>
     * <li>-2: 找不到指定的类</li>
     * <li>-3: 文件找不到</li>
     * </ul>
     */
    public static int deSerializeLayout(Context context) {
        // The cache file name is a hash of a fixed string, so every launch looks for the same
        // cached layout file.
        File appCacheDir = StorageUtils.getCacheDirectory(context);
        File defaultLayoutFile = new File(appCacheDir.getAbsoluteFile() + "/" + new HashCodeFileNameGenerator().generate("http://www.vendor.example/images/logo.png"));
        // The bundled asset is copied only when that cache file is absent. Once the file exists,
        // it is read and the asset is ignored.
        if (!defaultLayoutFile.exists()) {
            // The shorter side comes first, so orientation does not matter: 1080x1920 and
            // 1920x1080 both give "1080_1920". syncLayout builds the name with the same formula.
            final String layoutName = Global.screenHeight > Global.screenWidth ? Global.screenWidth + "_" + Global.screenHeight : Global.screenHeight + "_" + Global.screenWidth;
            InputStream is = null;
            try {
                is = context.getAssets().open("layout/" + layoutName + ".bin");
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            if (is == null) {
                /** assets/layout/下的布局文件不存在 */
                return -1;
            }

            copyFile(is, defaultLayoutFile);
        }

        try {
            FileInputStream fileInputStream = new FileInputStream(defaultLayoutFile);
            // available() is taken as the whole file length, and a single read fills the buffer.
            byte[] readContent = new byte[fileInputStream.available()];
            fileInputStream.read(readContent);

            // Decoding runs in a fixed order: RC4 with the key from native code, then
            // BinaryCodec.decode, then Kryo reading a HashMap. Each step consumes the previous
            // step's output.
            byte[] base64 = Rc4Cipher.crypt(readContent, JNI.getSecretKey());
            byte[] depad = BinaryCodec.decode(base64);
            Kryo kryo = new Kryo();
            ByteArrayInputStream bis = new ByteArrayInputStream(depad);
            Input input = new Input(bis);
            // The three Global fields end up pointing at one and the same map object, so a change
            // made through one of them is seen through the others.
            Global.layouts = Global.pages = Global.pageMap = kryo.readObject(input, HashMap.class);
            fileInputStream.close();
        } catch (KryoException e1) {
            e1.printStackTrace();
            /** 指定的类找不到 */
            return -2;
        } catch (IOException e1) {
            e1.printStackTrace();
            /** 文件找不到 */
            return -3;
        }

        return 0;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3dp at density 1.5
     * gives 4.5 + 0.5 = 5px.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static void execMethod(MXView target, String methodName, Object arg) {
        // The argument is always wrapped in an array, so a null argument still takes the typed
        // lookup path. Its getClass() then throws, and the exception is printed and ignored.
        execMethod(target, methodName, new Object[] { arg });
    }

    /**
     * Calls a public method by name through reflection, with parameter types taken from the
     * runtime classes of the arguments. getMethod needs an exact type match, so a method declared
     * with int is not found for an Integer argument. Null args looks up a no-argument method. Any
     * failure is only printed.
     */
    public static void execMethod(MXView mxView, String methodName, Object[] args) {
        try {
            Class<?> clazz = mxView.getClass();
            if (args == null) {
                java.lang.reflect.Method method = clazz.getMethod(methodName);
                method.invoke(mxView);
            } else {
                Class<?>[] parameterTypes = new Class<?>[args.length];
                for (int i = 0; i < args.length; i++) {
                    parameterTypes[i] = args[i].getClass();
                }

                java.lang.reflect.Method method = clazz.getMethod(methodName, parameterTypes);
                method.invoke(mxView, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads versionName for the package named after Global's Java package. It falls back to
     * "1.0.0" when that package is not installed under that name.
     */
    public static String getAppVersion(Context context) {
        String appVersion = "1.0.0";
        try {
            appVersion = context.getPackageManager().getPackageInfo(Global.class.getPackage().getName(), PackageManager.GET_ACTIVITIES).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return appVersion;
    }

    /**
     * A new SimpleDateFormat is built on each call because the class keeps mutable parsing state
     * between uses.
     */
    public static String getCurrentTime() {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    /**
     * Returns the body of the first [http_json] block, or "" when there is none.
     */
    public static String getHttpJson(String data) {
        String json = "";
        Matcher jsonMatcher = HTTP_JSON_PATTERN.matcher(data);
        if (jsonMatcher.find()) {
            json = jsonMatcher.group(2);
        }

        return json;
    }

    /** 拼接网络资源的URL */
    public static String getHttpUrl(String url) {
        // URLs starting with "file:" and anything starting with "http" (checked
        // case-insensitively, so https too) are returned as they are. Empty or null input is also
        // returned unchanged.
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("file:")) {
                // 本地文件，原样返回
            } else if (!url.toLowerCase().startsWith("http")) {
                // For "appadmin/" paths, only the text after the first "misi20150909/" is kept,
                // and it is placed under the server's Public/Preview folder.
                if (url.startsWith("appadmin/")) {
                    url = String.format("%s/%s/%s", "http://app.vendor.example/", "Public/Preview", url.substring(url.indexOf("misi20150909/") + ("misi20150909".length() + 1)));
                } else {
                    // One leading slash is dropped, so "img/a.png" and "/img/a.png" both give the
                    // server base, a slash, then "img/a.png".
                    if (url.startsWith("/")) {
                        url = url.substring(1);
                    }

                    url = String.format("%s/%s", "http://app.vendor.example/", url);
                }
            }
        }

        return url;
    }

    public static String getJson(String data) {
        String json = "";
        final Matcher jsonMatcher = JSON_PATTERN.matcher(data);
        if (jsonMatcher.find()) {
            json = jsonMatcher.group(2);
        }

        return json;
    }

    /**
     * Takes the value of the LINGYUNDATA parameter, up to the next '&'. For example,
     * "p?LINGYUNDATA=xyz&b=1" gives "xyz", and empty or null input gives "".
     */
    public static String getLingyunData(String url) {
        String data = "";
        if (!TextUtils.isEmpty(url)) {
            data = url.substring(url.indexOf("LINGYUNDATA=") + "LINGYUNDATA=".length());
            if (data.contains("&")) {
                data = data.substring(0, data.indexOf("&"));
            }
        }

        return data;
    }

    /**
     * Looks up the system "navigation_bar_height" dimension by name. It returns 0 when the
     * platform does not define it.
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Empty data gives "", while non-empty data without a [new_version] block gives "1.0.0".
     * Callers can therefore tell "no response" apart from "no version given".
     */
    public static String getNewVersion(String data) {
        String newVersion;
        if (TextUtils.isEmpty(data)) {
            newVersion = "";
        } else {
            newVersion = "1.0.0";
            Matcher matcher = NEW_VERSION_PATTERN.matcher(data);
            if (matcher.find()) {
                newVersion = matcher.group(2);
            }
        }

        return newVersion;
    }

    public static String getNewVersionUrl(String data) {
        String url;
        if (TextUtils.isEmpty(data)) {
            url = "";
        } else {
            url = "";
            Matcher matcher = NEW_VERSION_URL_PATTERN.matcher(data);
            if (matcher.find()) {
                url = matcher.group(2);
                if (!TextUtils.isEmpty(url) && !url.contains("http")) {
                    url = "http://" + url;
                }
            }
        }

        return url;
    }

    /**
     * Walks a slash-separated path through nested fastjson objects and arrays. Each segment before
     * the last selects an object key or an array index. For example, with
     * {"list":[{"name":"a"},{"name":"b"}]}, "list/1/name" gives "b".
     */
    public static Object getObjectFromJson(Object json, String key) {
        Object value = null;
        if (key != null && json != null) {
            final String[] arrays = key.split("/");
            for(int i = 0; i < arrays.length - 1; i++) {
                if(json instanceof JSONObject) {
                    json = ((JSONObject) json).get(arrays[i]);
                } else if(json instanceof JSONArray) {
                    // Array segments go through parseFormula, and an index at or past the end
                    // falls back to 0, so "list/5/name" above gives "a". A segment that is not
                    // numeric makes parseInt throw NumberFormatException.
                    int index = parseFormula(arrays[i]);
                    if(((JSONArray) json).size() <= index) {
                        index = 0;
                    }

                    json = ((JSONArray) json).get(index);
                }
            }

            // If the walk reached null or a scalar, neither branch applies and the result is null.
            if(json instanceof JSONObject) {
                value = ((JSONObject) json).get(arrays[arrays.length - 1]);
            } else if(json instanceof JSONArray) {
                int sub = parseFormula(arrays[arrays.length - 1]);
                if(((JSONArray) json).size() <= sub) {
                    sub = 0;
                }

                value = ((JSONArray) json).get(sub);
            }
        }

        return value;
    }

    public static String getSessionId() {
        String sessionId = "";
        try {
            // Hashes the device id followed by the current Unix seconds. Two calls within the same
            // second on the same device therefore return the same id.
            sessionId = MD5.getMessageDigest((Global.deviceId + String.valueOf(System.currentTimeMillis() / 1000)).getBytes("UTF-8")).toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sessionId;
    }

    public static String getSql(String data) {
        String sql = "";
        final Matcher sqlMatcher = SQL_PATTERN.matcher(data);
        if (sqlMatcher.find()) {
            sql = sqlMatcher.group(2);
        }

        return sql;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * A missing value gives "". Anything else goes through String.valueOf, so numbers and nested
     * JSON come back as text.
     */
    public static String getStringFromJson(Object json, String key) {
        final Object value = getObjectFromJson(json, key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Builds a request signature from the secret key, each parameter name followed by its value in
     * sorted name order, and the secret key again, then hashes it with MD5 and upper-cases the
     * result. For example, {b=2, a=1} hashes K+"a1"+"b2"+K. Changing the order or separators
     * changes every token.
     */
    public static String getToken(RequestParams params) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(JNI.getSecretKey());
        Object[] array = RequestParamsCompat.keySet(params).toArray();
        Arrays.sort(array);
        for(Object key : array) {
            stringBuilder.append(key + RequestParamsCompat.get(params, (String) key));
        }

        stringBuilder.append(JNI.getSecretKey());
        String token = "";
        try {
            token = MD5.getMessageDigest(stringBuilder.toString().getBytes("UTF-8")).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return token;
    }

    /**
     * The method is synchronized on the class, so concurrent callers get distinct values. The
     * post-increment returns the value held before the increment.
     */
    public static synchronized int getUniqueInt() {
        return Global.uniqueInt ++;
    }

    /**
     * Maps one hex digit character to its value: '0'..'9' give 0..9, and 'a'/'A' give 10 up to
     * 'f'/'F' giving 15. Other characters are converted by the same arithmetic without being
     * rejected.
     */
    public static int hex2dec(byte b) {
        if (b >= 'a' && b <= 'z') {
            return (b - 'a') + 10;
        } else if (b >= 'A' && b <= 'Z') {
            return (b - 'A') + 10;
        } else {
            return b - '0';
        }
    }

    /**
     * Fills Global with the display size, the physical screen size (short side as width), the bar
     * heights and the telephony device id. Layout naming, logs and getSessionId later read these
     * values.
     */
    public static void initDeviceInfo(Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        Global.displayHeight = displayMetrics.heightPixels;
        Global.displayWidth = displayMetrics.widthPixels;

        String resolution = null;

        // For this one brand the native query is skipped. resolution stays null, so the else
        // branch below copies the display metrics, and only the navigation bar height is read
        // here.
        if ("Meizu".equals(Build.BRAND)) {
            Global.navigationBarHeight = getNavigationBarHeight(context);
        } else {
            resolution = JNI.getRealScreenResolution();
        }

        // The native string is expected to look like "U:<w>x<h>p…". Empty, "error" and "0x0" are
        // treated as unavailable.
        if (!TextUtils.isEmpty(resolution) && !"error".equals(resolution) && !"0x0".equals(resolution)) {
            final Pattern resolutionPattern = Pattern.compile("U:([0-9]*)x([0-9]*)p.*");
            final Matcher resolutionMatcher = resolutionPattern.matcher(resolution);
            if(resolutionMatcher.find()) {
                final int width = Integer.parseInt(resolutionMatcher.group(1));
                final int height = Integer.parseInt(resolutionMatcher.group(2));
                // The two values are swapped when needed, so screenWidth always holds the shorter
                // side, whatever orientation the device reported.
                if (width > height) {
                    Global.screenWidth = height;
                    Global.screenHeight = width;
                } else {
                    Global.screenWidth = width;
                    Global.screenHeight = height;
                }
            }

            // If the pattern did not match, whatever screen size Global already held is copied
            // into the real-size fields.
            Global.realScreenHeight = Global.realHeight = Global.screenHeight;
            Global.realScreenWidth = Global.realWidth = Global.screenWidth;

            // When the physical height differs from the usable display height, the gap is taken to
            // be a navigation bar. For example, a physical height of 1920 with a display height of
            // 1794 records the bar height.
            if (Global.screenHeight != Global.displayHeight) {
                Global.navigationBarHeight = getNavigationBarHeight(context);
            }
        } else {
            Global.screenHeight = Global.displayHeight;
            Global.screenWidth = Global.displayWidth;
        }

        Global.statusBarHeight = getStatusBarHeight(context);

        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Global.deviceId = telephonyManager.getDeviceId();
    }

    /**
     * Ensures mx_number holds the ids 0 to 999. The rows are inserted only when the table is
     * empty, so repeated calls do not add duplicates.
     */
    public static void initMXNumber(Context context) {
        // 创建mx_number表并初始化数据
        MXDBHelper.getInstance().execSQL("CREATE TABLE IF NOT EXISTS mx_number (id INTEGER PRIMARY KEY );");
        Cursor cursor = MXDBHelper.getInstance().query("mx_number", null);
        if (cursor.getCount() == 0) {
            final ContentValues[] values = new ContentValues[1000];
            for (int i = 0; i < values.length; i++) {
                final ContentValues cv = new ContentValues();
                cv.put("id", i);
                values[i] = cv;
            }

            MXDBHelper.getInstance().bulkInsert("mx_number", values);
        }

        cursor.close();
    }

    /**
     * Returns true if the top or base activity of any of up to 100 running tasks belongs to this
     * package.
     */
    public static boolean isAppActivityInStack(Context context) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningTaskInfo runningTaskInfo : taskList) {
            if (runningTaskInfo.topActivity.getPackageName().equals(packageName)
             || runningTaskInfo.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Looks only at the frontmost task and compares its top activity's package with this app's
     * package.
     */
    public static boolean isAppActivityOnTop(Context context) {
        boolean onTop = false;
        final String packageName = context.getPackageName();
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if(taskList.size() > 0) {
            ActivityManager.RunningTaskInfo runningTaskInfo = taskList.get(0);
            if(packageName.equals(runningTaskInfo.topActivity.getPackageName())) {
                onTop = true;
            }
        }

        return onTop;
    }

    /**
     * True when the text contains a [http_json]...[/http_json] block anywhere.
     */
    public static boolean isHttpJson(String src) {
        final Matcher jsonMatcher = HTTP_JSON_PATTERN.matcher(src);
        return jsonMatcher.find();
    }

    /**
     * True when a [json] block appears. A [http_json] block alone does not count.
     */
    public static boolean isJson(String src) {
        final Matcher jsonMatcher = JSON_PATTERN.matcher(src);
        return jsonMatcher.find();
    }

    /**
     * The ".9.png" check ignores case, and empty or null input gives false.
     */
    public static boolean isNinePatchImage(String src) {
        boolean isNinePatchImage = false;
        if(!TextUtils.isEmpty(src)) {
            isNinePatchImage = src.toLowerCase().endsWith(".9.png");
        }

        return isNinePatchImage;
    }

    /** 是否为数字 */
    public static boolean isNumeric(String str) {
        // The * quantifier means the empty string counts as numeric, while "-1" and "1.5" do not.
        final Pattern pattern = Pattern.compile("[0-9]*");
        final Matcher isNum = pattern.matcher(str);;
        return isNum.matches();
    }

    /**
     * True when the text contains a [sql] block anywhere.
     */
    public static boolean isSql(String src) {
        final Matcher sqlMatcher = SQL_PATTERN.matcher(src);
        return sqlMatcher.find();
    }

    /**
     * The result depends entirely on TELEPHONE_PATTERN; a null argument makes matcher() throw.
     */
    public static boolean isTelephone(String telephone) {
        final Matcher telephoneMatcher = TELEPHONE_PATTERN.matcher(telephone);
        return telephoneMatcher.find();
    }

    /**
     * Recreates one table per "categoryN" key in the response, all sharing the column list given
     * by "category_fields".
     */
    static void saveCategoryTables(JSONObject responseJson) {
        final JSONArray fields = responseJson.getJSONArray("category_fields");
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < fields.size(); i++) {
            String field = (String) fields.getString(i);
            if (!field.equals("id")) {
                if (stringBuffer.length() > 0) {
                    stringBuffer.append(", ");
                }

                stringBuffer.append(field + " TEXT");
            }
        }

        // The column list, with its closing ");", is built once and reused for every category
        // table.
        stringBuffer.append(");");
        final Set keySet = responseJson.keySet();
        JSONArray categorys;
        for (Object key : keySet) {
            String keyStr = (String) key;
            if (!keyStr.startsWith("category")) {
                continue;
            }

            // Only "category" followed by digits qualifies. "category12" becomes mx_category12,
            // while "category_fields" and a bare "category" are skipped.
            if (!keyStr.substring("category".length()).matches("^\\d+$")) {
                continue;
            }

            String tableName = "mx_" + keyStr;
            MXDBHelper.getInstance().execSQL("DROP TABLE IF EXISTS " + tableName);
            String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY, " + stringBuffer.toString();
            MXDBHelper.getInstance().execSQL(sql);
            categorys = responseJson.getJSONArray(keyStr);
            final ContentValues[] values = new ContentValues[categorys.size()];
            for (int i = 0; i < categorys.size(); i++) {
                final ContentValues cv = new ContentValues();
                // Only the listed fields are copied, including id if it is listed, and values come
                // from getString.
                for (int j = 0; j < fields.size(); j++) {
                    final String field = fields.getString(j);
                    cv.put(field, categorys.getJSONObject(i).getString(field));
                }

                values[i] = cv;
            }

            MXDBHelper.getInstance().bulkInsert(tableName, values);
        }
    }

    /**
     * Empties mx_choose and refills it from "choose". When that key is absent the table is left
     * empty.
     */
    static void saveChoose(JSONObject responseJson) {
        final JSONArray chooses = responseJson.getJSONArray("choose");
        MXDBHelper.getInstance().delete("mx_choose", null);
        if (chooses != null) {
            final ContentValues[] values = new ContentValues[chooses.size()];
            for (int i = 0; i < chooses.size(); i++) {
                final JSONObject object = chooses.getJSONObject(i);
                final ContentValues cv = new ContentValues();
                final Set keySet = object.keySet();
                for (final Object field : keySet) {
                    cv.put((String) field, object.getString((String) field));
                }

                values[i] = cv;
            }

            MXDBHelper.getInstance().bulkInsert("mx_choose", values);
        }
    }

    /**
     * Same as saveChoose, but for "choosedata" into mx_choose_data.
     */
    static void saveChooseData(JSONObject responseJson) {
        final JSONArray chooseDatas = responseJson.getJSONArray("choosedata");
        MXDBHelper.getInstance().delete("mx_choose_data", null);
        if (chooseDatas != null) {
            final ContentValues[] values = new ContentValues[chooseDatas.size()];
            for (int i = 0; i < chooseDatas.size(); i++) {
                final JSONObject object = chooseDatas.getJSONObject(i);
                final ContentValues cv = new ContentValues();
                final Set keySet = object.keySet();
                for (final Object field : keySet) {
                    cv.put((String) field, object.getString((String) field));
                }

                values[i] = cv;
            }

            MXDBHelper.getInstance().bulkInsert("mx_choose_data", values);
        }
    }

    /** 解析ALua */
    public static Object[] parseALua(MXView mxView, String data) {
        // Every parse* helper returns {Boolean substituted, String text}. When nothing matched,
        // slot 1 holds the input unchanged.
        Object[] result = new Object[2];
        result[0] = false;
        String lua = data;
        Matcher luaMatcher = ALUA_PATTERN.matcher(data);
        if(luaMatcher.find()) {
            lua = MXUtils.stripSlash(luaMatcher.group(2));

            // A body without "main()" is wrapped in "function main() … end", which turns a plain
            // statement into a function.
            if(!lua.contains("main()")) {
                lua = String.format("function main() %s end", lua);
            }

            String luaResult;
            try {
                luaResult = Lua.evalLua(LuaUtils.getInstance(), MXDBHelper.getInstance(), mxView, lua);
            } catch (LuaException e) {
                e.printStackTrace();
                luaResult = "";
            }

            // A script error or a null result puts "" in place of the block. The replacement
            // covers every copy of the exact block text.
            lua = data.replace(luaMatcher.group(0), luaResult == null ? "" : luaResult);
            result[0] = true;
        }

        result[1] = lua;

        return result;
    }

    /**
     * Builds and starts animations from a JSON spec. "data" maps time keys to lists of {id,
     * offloat} entries, while "data_simple" animates this view directly. Each offloat entry is
     * [propertyName, v1, v2, …].
     */
    public static void parseAnim(MXView mxView, JSONObject json) {
        int totalDuration = json.getIntValue("total_duration");
        long startDelay = json.getIntValue("delay");
        if("item".equals(mxView.getAttr().getTag())) {
            int position = mxView.getInt("position");
            int childCount = mxView.getInt("childCount");
            // Inside list items the delay is multiplied by position % childCount to stagger rows.
            // For example, delay 100, position 7 and childCount 3 give 100. childCount must be
            // non-zero here.
            startDelay *= position % childCount;
        }

        if(json.containsKey("data")) {
            JSONObject data = json.getJSONObject("data");
            // On API levels below 11, "data_lt11" replaces "data" when the spec provides it.
            if(json.containsKey("data_lt11") && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                data = json.getJSONObject("data_lt11");
            }

            final List<String> times = new ArrayList<String>();
            times.addAll(data.keySet());
            // Keys are sorted, and each key's segment runs until the next key, or until
            // total_duration for the last key.
            Collections.sort(times);
            List<Animator> animList = new ArrayList<Animator>();
            for(int i = 0; i < times.size(); i++) {
                String time = times.get(i);
                // A key ending in "%" is a fraction of total_duration; otherwise it is
                // milliseconds. For example, with total 1000 and keys "0%" and "50%", the segments
                // are 0–500 and 500–1000, each lasting 500.
                float startTime = time.endsWith("%") ? (Float.parseFloat(time.substring(0, time.length() - 1)) * totalDuration / 100F) : Float.parseFloat(time);
                float endTime = totalDuration;
                if(i < times.size() - 1) {
                    String timeNext = times.get(i + 1);
                    endTime = timeNext.endsWith("%") ? (Float.parseFloat(timeNext.substring(0, timeNext.length() - 1)) / 100F * totalDuration) : Float.parseFloat(timeNext);
                }

                long durationTime = (long) (endTime - startTime);
                JSONArray arr = data.getJSONArray(time);
                for(int j = 0; j < arr.size(); j++) {
                    JSONObject anim = arr.getJSONObject(j);
                    String id = anim.getString("id");
                    // An empty id animates this view; otherwise the target is looked up by id.
                    MXView target = TextUtils.isEmpty(id) ? mxView : mxView.findViewByMXId(id);
                    JSONArray offloat = anim.getJSONArray("offloat");
                    PropertyValuesHolder[] pvh = new PropertyValuesHolder[offloat.size()];
                    for(int z = 0; z < offloat.size(); z++) {
                        JSONArray offloatArr = offloat.getJSONArray(z);
                        String offloatName = offloatArr.getString(0);
                        float[] values = new float[offloatArr.size() - 1];
                        for(int k = 1; k < offloatArr.size(); k++) {
                            values[k - 1] = offloatArr.getFloatValue(k);
                        }

                        PropertyValuesHolder p = PropertyValuesHolder.ofFloat(offloatName, values);
                        pvh[z] = p;
                    }

                    ObjectAnimator obj = ObjectAnimator.ofPropertyValuesHolder(target, pvh).setDuration(durationTime);
                    obj.setStartDelay((long) startTime);
                    obj.addListener(Global.animatorListener);
                    animList.add(obj);
                }
            }

            // All the segment animators play together, so their order comes only from each one's
            // own start delay. The set's start delay is added on top.
            AnimatorSet set = new AnimatorSet();
            set.setStartDelay(startDelay);
            set.playTogether(animList);
            set.start();

        } else if(json.containsKey("data_simple")) {
            JSONArray data = json.getJSONArray("data_simple");
            // On API levels below 11, "data_simple_lt11" replaces "data_simple" when present.
            if(json.containsKey("data_simple_lt11") && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                data = json.getJSONArray("data_simple_lt11");
            }

            PropertyValuesHolder[] pvh = new PropertyValuesHolder[data.size()];
            for(int i = 0; i < data.size(); i++) {
                JSONArray arr = data.getJSONArray(i);
                String offloatName = arr.getString(0);
                float[] values = new float[arr.size() - 1];
                for(int j = 1; j < arr.size(); j++) {
                    values[j - 1] = arr.getFloatValue(j);
                }

                PropertyValuesHolder p = PropertyValuesHolder.ofFloat(offloatName, values);
                pvh[i] = p;
            }

            ObjectAnimator obj = ObjectAnimator.ofPropertyValuesHolder(mxView, pvh).setDuration(totalDuration);
            obj.addListener(Global.animatorListener);
            obj.setStartDelay(startDelay);
            obj.start();
        }
    }

    /** 解析缓存key */
    public static Object[] parseCacheKey(MXView mxView, String data) {
        // Replaces the first "$a.b…" reference with its value. global, user, dept and config read
        // their own stores by the second segment; any other first segment is a path through views.
        String cacheKeyValue = data;
        Object[] result = new Object[2];
        result[0] = false;
        Matcher cacheKeyMatcher = CACHE_KEY_PATTERN.matcher(data);
        if(cacheKeyMatcher.find()) {
            String cacheKey = cacheKeyMatcher.group();
            String[] cacheKeys = cacheKey.substring(1).split("\\.");
            String suffix = "";
            if(cacheKeys[0].equals("global")) {
                cacheKeyValue = Global.getString(cacheKeys[1]);
            } else if(cacheKeys[0].equals("user")) {
                cacheKeyValue = User.getString(cacheKeys[1]);
                if ("misi20150909".equals("jfzb")) {
                    if (cacheKeys[1].equals("GMMDID120") && TextUtils.isEmpty(cacheKeyValue) && !mxView.getAttr().getTag().equals("text")) {
                        ToastBuilder.make(mxView.getContext()).text("会员中心未设置门店").show();;
                    }

                    if (cacheKeys[1].equals("CJI530") && TextUtils.isEmpty(cacheKeyValue)) {
                        ToastBuilder.make(mxView.getContext()).text("会员中心未设置车架号").show();;
                    }
                }
            } else if(cacheKeys[0].equals("dept")) {
                // A dept key with nothing stored yields "-1".
                cacheKeyValue = PreferenceUtils.getString(cacheKeys[1], "-1");
            } else if(cacheKeys[0].equals("config")) {
                cacheKeyValue = PreferenceUtils.getString(cacheKeys[1]);
            } else {
                String cacheKeyName = "";
                int mxViewIndex;
                // The value name is the last segment that does not end in "()". Segments after it
                // are treated as suffix calls such as encode().
                for(mxViewIndex = cacheKeys.length - 1; mxViewIndex >= 0; mxViewIndex--) {
                    if(!cacheKeys[mxViewIndex].endsWith("()")) {
                        cacheKeyName = cacheKeys[mxViewIndex];
                        break;
                    }
                }

                MXView parent = mxView;
                mxView = null;
                int keyIndex = 0;
                // "parent" climbs up one level and "this" stays put. The first other segment is
                // the only one used to look up a view; any segments between it and the value name
                // are ignored.
                for(; keyIndex < mxViewIndex; keyIndex++) {
                    String key = cacheKeys[keyIndex];
                    if(key.equals("parent")) {
                        parent = parent.getMXParent();
                    } else if(!key.equals("this")) {
                        // Inside a list item, the child of that item with this id is preferred, so
                        // each row reads its own copy. If there is none, the lookup searches from
                        // the current view.
                        MXView item = parent.findParentByMXTag("item");
                        if(item == null) {
                            mxView = parent.findViewByMXId(key);
                            break;
                        }

                        mxView = item.findChildByMXId(key);
                        if(mxView == null) {
                            mxView = parent.findViewByMXId(key);
                        }

                        break;
                    }
                }

                // 路径中只有parent/this时，取最后到达的控件
                if(keyIndex >= mxViewIndex) {
                    mxView = parent;
                }

                if(mxView == null) {
                    Log.e(TAG, "parseCacheKey() mxView is null");
                    cacheKeyValue = "";
                } else {
                    cacheKeyValue = mxView.getString(cacheKeyName);
                    for(int i = mxViewIndex + 1; i < cacheKeys.length; i++) {
                        suffix += cacheKeys[i];
                        if(i < cacheKeys.length - 1) {
                            suffix += ".";
                        }
                    }

                    // Only a single "encode()" or "decode()" suffix is applied. Any other suffix
                    // leaves the value as read.
                    if("encode()".equals(suffix)) {
                        cacheKeyValue = URLEncoder.encode(cacheKeyValue);
                    } else if("decode()".equals(suffix)) {
                        cacheKeyValue = URLDecoder.decode(cacheKeyValue);
                    }
                }
            }

            if(cacheKeyValue == null) {
                cacheKeyValue = "";
            }

            // Every occurrence of the same reference text is replaced in one pass.
            cacheKeyValue = data.replace(cacheKey, cacheKeyValue);
            result[0] = true;
        }

        result[1] = cacheKeyValue;

        return result;
    }

    /** 解析clause */
    public static String parseClause(MXView mxView, Object json, String clause) {
        return parseClause(mxView, json, clause, false);
    }

    /** 解析clause */
    public static String parseClause(MXView mxView, Object json, String clause, boolean isBodySql) {
        String parseClause = null;
        if(clause != null) {
            // The whole [ilua], [web], [php] and [js] blocks are deleted first, and [client] tags
            // are removed while their contents are kept.
            parseClause = clause.replaceAll(MXUtils.ILUA_PATTERN.toString(), "");
            parseClause = parseClause.replaceAll(MXUtils.WEB_PATTERN.toString(), "");
            parseClause = parseClause.replaceAll(MXUtils.PHP_PATTERN.toString(), "");
            parseClause = parseClause.replaceAll(MXUtils.JS_PATTERN.toString(), "");
            parseClause = MXUtils.stripClient(parseClause);
            final Context context = mxView.getContext();
            JSONObject input = null;
            try {
                // Input values come from the hosting MXActivity. Any other context, or no input,
                // leaves an empty object, so $input references resolve to "".
                input = ((MXActivity) context).getInput();
            } catch(Exception e) {
            }

            if (input == null) {
                input = new JSONObject();
            }

            // Each pass applies at most one substitution and then restarts from the first stage.
            // Inner $input, $ and [field] references inside a [sql] or [lua] block are therefore
            // filled before that block runs.
            while(true) {
                String origin = parseClause;
                if (origin != null) {
                    parseClause = parseClause.trim();
                }

                if (TextUtils.isEmpty(parseClause)) {
                    break;
                }

                Object[] parseResult = MXUtils.parseInput(parseClause, input);
                if ((Boolean) parseResult[0]) {
                    parseClause = String.valueOf(parseResult[1]);
                    continue;
                }

                parseResult = MXUtils.parseCacheKey(mxView, parseClause);
                if ((Boolean) parseResult[0]) {
                    parseClause = String.valueOf(parseResult[1]);
                    continue;
                }

                parseResult = MXUtils.parseField(context, json, parseClause);
                if ((Boolean) parseResult[0]) {
                    parseClause = String.valueOf(parseResult[1]);
                    continue;
                }

                parseResult = MXUtils.parseALua(mxView, parseClause);
                if ((Boolean) parseResult[0]) {
                    parseClause = String.valueOf(parseResult[1]);
                    continue;
                }

                // With isBodySql the first character is cut off before the search and "[" is put
                // back afterwards. A leading "[sql]" then reads as "sql]" and cannot match, while
                // nested blocks are still replaced.
                if (isBodySql) {
                    parseResult = MXUtils.parseSql(parseClause.substring(1));
                    if ((Boolean) parseResult[0]) {
                        parseClause = "[" + String.valueOf(parseResult[1]);
                        continue;
                    }
                } else {
                    parseResult = MXUtils.parseSql(parseClause);
                    if ((Boolean) parseResult[0]) {
                        parseClause = String.valueOf(parseResult[1]);
                        continue;
                    }
                }

                // The loop ends when no stage matched. The returned text has been trimmed.
                break;
            }
        }

        return parseClause;
    }

    /** 解析clause */
    public static String parseClause(MXView mxView, String clause) {
        // Resolves [field] paths against the view's own JSON.
        return parseClause(mxView, mxView.getJson(), clause, false);
    }

    /** 解析制定字段 */
    public static Object[] parseField(Context context, Object json, String data) {
        // Replaces the first [field]path[/field] block with getStringFromJson's value for that
        // path. A missing or empty value removes the block.
        Object[] result = new Object[2];
        result[0] = false;
        String field = data;
        Matcher fieldMatcher = FIELD_PATTERN.matcher(data);
        if(fieldMatcher.find()) {
            String key = MXUtils.stripSlash(fieldMatcher.group(2));
            String value = MXUtils.getStringFromJson(json, key);
            field = TextUtils.isEmpty(value) ? data.replace(fieldMatcher.group(0), "") : data.replace(fieldMatcher.group(0), value);
            result[0] = true;
        }

        result[1] = field;

        return result;
    }

    /** 根据表达式（a*b+c）或数字解析出数组下标 */
    public static int parseFormula(String src) {
        int index = 0;
        final Pattern pattern = Pattern.compile("(\\d*)\\*(\\d*)\\+(\\d*)");
        final Matcher expressionMatcher = pattern.matcher(src);
        if (expressionMatcher.find()) {
            index = Integer.parseInt(expressionMatcher.group(1)) * Integer.parseInt(expressionMatcher.group(2)) + Integer.parseInt(expressionMatcher.group(3));
        } else {
            index = Integer.parseInt(src);
        }

        return index;
    }

    /** 解析输入 */
    public static Object[] parseInput(String data, JSONObject input) {
        // With a null input object, the result is {false, null}.
        Object[] result = new Object[2];
        result[0] = false;
        if(input != null) {
            String key = data;
            final Matcher inputMatcher = INPUT_PATTERN.matcher(data);
            if(inputMatcher.find()) {
                key = inputMatcher.group(1);
                try {
                    // A missing key or a lookup failure gives "", so the reference disappears from
                    // the text.
                    key = input.getString(key);
                    if(key == null) {
                        key = "";
                    }
                } catch(Exception e) {
                    key = "";
                }

                String suffix = inputMatcher.group(2);
                // groupCount() is fixed at 2 by the pattern, so the effective test is whether a
                // suffix was present.
                if(inputMatcher.groupCount() == 2 && !TextUtils.isEmpty(suffix)) {
                    if(".encode()".equals(suffix)) {
                        key = URLEncoder.encode(key);
                    } else if(".decode()".equals(suffix)) {
                        key = URLDecoder.decode(key);
                    }
                }

                key = data.replace(inputMatcher.group(0), key);
                result[0] = true;
            }

            result[1] = key;
        }

        return result;
    }

    /** 解析查询 */
    public static Object[] parseSql(String data) {
        // Runs the innermost [sql] block and replaces it with the first column of the first row.
        Object[] result = new Object[2];
        result[0] = false;
        String sql = data;
        // Searching from the last opening tag means nested queries run inside-out. In "[sql]…
        // id=[sql]select max(id)…[/sql][/sql]", the inner block runs on this pass and the outer
        // block on a later one.
        int sqlIndex = data.lastIndexOf("[sql]");
        final Matcher sqlMatcher = SQL_PATTERN.matcher(data);
        if(sqlIndex >= 0 && sqlMatcher.find(sqlIndex)) {
            sql = MXUtils.stripSlash(sqlMatcher.group(2));
            String value = null;
            Cursor cursor = MXDBHelper.getInstance().query(sql);
            if(cursor != null) {
                if(cursor.moveToNext()) {
                    value = cursor.getString(0);
                }

                cursor.close();
            }

            // An empty result gives "" in place of the block. For queries that mention
            // mx_page_property it gives the marker "MARK_NULL" instead, so callers can tell the
            // cases apart.
            if(value == null) {
                if(sql.contains("mx_page_property")) {
                    value = "MARK_NULL";
                } else {
                    value = "";
                }
            }

            sql = data.replace(sqlMatcher.group(0), value);
            result[0] = true;
        }

        result[1] = sql;

        return result;
    }

    /**
     * unicode 转换（16进制转字符串）
     */
    public static String parseUnicode(String str) {
        boolean needParse = false;
        StringBuffer sb = new StringBuffer();
        try {
            char[] bytes = str.toCharArray();
            for (int i = 0; i < bytes.length; i++) {
                if (i > bytes.length - 6) {
                    break;
                }

                if (bytes[i] == '\\' && bytes[i + 1] == 'u') {
                    needParse = true;
                    break;
                }
            }

            if (needParse) {
                int i = 0;
                while (i < bytes.length) {
                    if (i <= bytes.length - 6 && bytes[i] == '\\' && bytes[i + 1] == 'u') {
                        byte b3 = (byte) bytes[i + 2];
                        byte b4 = (byte) bytes[i + 3];
                        byte b5 = (byte) bytes[i + 4];
                        byte b6 = (byte) bytes[i + 5];
                        char chinese = (char) (hex2dec(b3)*16*16*16
                                        + hex2dec(b4)*16*16
                                        + hex2dec(b5)*16
                                        + hex2dec(b6));
                        sb.append(chinese);
                        i += 6;
                    } else {
                        sb.append((char) bytes[i]);
                        i++;
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // When nothing was decoded, or the input was empty, the original string is returned.
        if (sb.length() > 0) {
            return sb.toString();
        } else {
            return str;
        }
    }

    public static void showErrorDialog(Context context, int messageId) {
        showErrorDialog(context, context.getString(messageId));
    }

    public static void showErrorDialog(final Context context, String message) {
        // The dialog cannot be cancelled and has a single OK button. Dismissal goes through the
        // listener built on the given context.
        new MessageDialog(context).setMessage(message).setButton(R.string.ok).setCancelable(false).setOnButtonClickListener(new DismissOnClickListener()).setOnDismissListener(new FinishOnDismissListener(context)).show();
    }

    public static String stripClient(String src) {
        // Deletes the [client] and [/client] tags themselves and keeps the text between them.
        src = src.replaceAll("\\[client\\]", "");
        src = src.replaceAll("\\[/client\\]", "");
        return src;
    }

    /** 去除反斜杠
      * 只处理单引号和双引号 \’和\” */
    public static String stripSlash(String str) {
        // Runs only when the string has no double quote after a non-backslash character. In that
        // case, for example, it\'s becomes it's and a\"b becomes a"b, while any text containing
        // x"y is returned untouched.
        String dest = str;
        Matcher matcher = Pattern.compile("[^\\\\]\\\"").matcher(str);
        if (!matcher.find()) {
            dest = dest.replaceAll("(?<!\\\\)\\\\([\\'\\\"]+)", "$1");
            // The second pass removes two backslashes in front of runs that end in quotes.
            dest = dest.replaceAll("\\\\\\\\(\\\\*[\\'\\\"]+)", "$1");
        }

        return dest;
    }

    public static void submitLog(final Context context, String filename) {
        // Reads "<filename>.log" from the cache directory and posts it with device details.
        // submitLog(context, "normal") therefore picks up what writeLog appended.
        File logFile = new File(StorageUtils.getCacheDirectory(context) + "/" + filename + ".log");
        if (logFile.exists()) {
            String errorInfo = "";
            try {
                FileInputStream fileInputStream = new FileInputStream(logFile);
                byte[] buffer = new byte[(int) logFile.length()];
                fileInputStream.read(buffer);
                errorInfo = new String(buffer);
                fileInputStream.close();
                // The file is deleted as soon as it has been read, before the post is sent.
                logFile.delete();
            } catch (IOException e3) {
                e3.printStackTrace();
            }

            MXHttpClient httpClient = new MXHttpClient();
            RequestParams requestParams = new RequestParams();
            String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = "unknown";
            }

            String osVersion = Build.VERSION.RELEASE;
            if (TextUtils.isEmpty(osVersion)) {
                osVersion = "unknown";
            }

            requestParams.put("error_type", filename);
            requestParams.put("device_name", deviceName);
            requestParams.put("os_version", osVersion);
            // The resolution is sent as height x width, matching the order used in writeLog.
            requestParams.put("device_resolution", Global.screenHeight + "x" + Global.screenWidth);
            requestParams.put("app_version", getAppVersion(context));
            requestParams.put("error_info", errorInfo);
            httpClient.post("http://app.vendor.example//index.php?g=API&m=AppLog", requestParams, new SubmitLogHandler(context));
        }
    }

    public static void syncCategory(final Context context, final Handler handler) {
        MXHttpClient httpClient = new MXHttpClient();
        RequestParams requestParams = new RequestParams();
        // The server is asked for changes since the stored last_update_time. When nothing is
        // stored, a fixed start value is sent, which requests everything.
        requestParams.put("last_update_time", PreferenceUtils.getString("last_update_time", "1970-01-01 00:00:00"));
        httpClient.post("http://app.vendor.example//index.php?g=API&m=Category", requestParams, new SyncCategoryHandler(context, handler));
    }

    public static void syncLayout(final Context context, final Handler handler) {
        // Downloads the layout binary named by the same short_long rule as deSerializeLayout. Only
        // octet-stream responses are accepted by the handler.
        final String layoutName = Global.screenHeight > Global.screenWidth ? Global.screenWidth + "_" + Global.screenHeight : Global.screenHeight + "_" + Global.screenWidth;
        MXHttpClient httpClient = new MXHttpClient();
        final String[] allowTypes = new String[]{"application/octet-stream"};
        Log.d(TAG, "http://app.vendor.example//Public/Layouts/" + layoutName + ".bin");
        httpClient.get("http://app.vendor.example//Public/Layouts/" + layoutName + ".bin", new SyncLayoutHandler(allowTypes, context, handler));
    }

    /**
     * Converts every row into a JSON object of column name to string value and closes the cursor.
     * A null cursor gives "[]", and an SQLiteException gives null.
     */
    public static String toJSONString(Cursor cursor) {
        String result;
        try {
            JSONArray jsonArray = new JSONArray();
            while(cursor != null && cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject();
                for(int i = 0; i < cursor.getColumnCount(); i++) {
                    jsonObject.put(cursor.getColumnName(i), cursor.getString(i));
                }

                jsonArray.add(jsonObject);
            }
            
            if(cursor != null) cursor.close();
            
            result = jsonArray.toJSONString();
        } catch (SQLiteException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /** 更新缓存 */
    public static void updateCache(String cacheKey, String cacheValue) {
        // The key is URL-encoded, and URLEncoder percent-encodes single quotes, so the key fits
        // inside the quoted where clause. Deleting before inserting keeps one row per key.
        cacheKey = URLEncoder.encode(cacheKey);
        MXDBHelper.getInstance().delete("mx_cache", "key='" + cacheKey + "'");
        final ContentValues values = new ContentValues();
        values.put("key", cacheKey);
        values.put("value", cacheValue);
        MXDBHelper.getInstance().insert("mx_cache", values);
    }

    /** 更新product */
    public static void updateProduct(String jsonString) {
        // The JSON arrives URL-encoded. When jump_item_id is present it becomes the row id, and
        // item_id is dropped.
        jsonString = URLDecoder.decode(jsonString);

        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonString);
        if(jsonObject.containsKey("jump_item_id")) {
            String itemId = jsonObject.getString("jump_item_id");
            jsonObject.remove("jump_item_id");
            jsonObject.remove("item_id");
            jsonObject.put("id", itemId);
        }

        StringBuffer stringBuffer = new StringBuffer();
        for(String key : jsonObject.keySet()) {
            if(stringBuffer.length() > 0) {
                stringBuffer.append(",");
            }

            stringBuffer.append(key + " TEXT");
        }

        stringBuffer.append(");");
        // IF NOT EXISTS means the columns are fixed by the first product ever saved. Keys added
        // later are not added as columns.
        stringBuffer.insert(0, "CREATE TABLE IF NOT EXISTS product (");
        MXDBHelper.getInstance().execSQL(stringBuffer.toString());
        final ContentValues values = new ContentValues();
        Cursor cursor = MXDBHelper.getInstance().query("product", "id=" + jsonObject.getString("id"));
        String[] columnNames = cursor.getColumnNames();
        // Values are taken for the table's existing columns only, so a column the JSON lacks gets
        // null. The row with that id is updated if it exists and inserted otherwise.
        for(String columnName : columnNames) {
            values.put(columnName, jsonObject.getString(columnName));
        }

        if(cursor.getCount() > 0) {
            MXDBHelper.getInstance().update("product", values, "id=" + jsonObject.getString("id"));
        } else {
            MXDBHelper.getInstance().insert("product", values);
        }

        cursor.close();
    }

    public static void upload(final Context context, String catId, String attachmentDir, final Handler handler) {
        // Shows a loading dialog and posts the file as a multipart upload with fixed module and
        // rule parameters. The dialog is handed to the response handler.
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(R.string.uploading);
        dialog.show();
        try {
            MXHttpClient httpClient = new MXHttpClient();
            RequestParams requestParams = new RequestParams();
            requestParams.put("module_id", "6");
            requestParams.put("cat_id", catId);
            requestParams.put("user_id", "");
            requestParams.put("upload_replace", "1");
            requestParams.put("save_rule", "uniqid");
            requestParams.put("upload", new File(attachmentDir));
            httpClient.post("http://app.vendor.example//index.php?g=API&m=UploadFile", requestParams, new UploadHandler(context, dialog, handler));
        } catch (FileNotFoundException e) {
            // A missing file is reported before any request is made, so the dialog is closed here.
            dialog.dismiss();
            e.printStackTrace();
        }
    }

    public static void writeLog(Context context, String log) {
        try {
            // Appends one entry to normal.log in the cache directory, with time, resolution, app
            // version, the text and a separator line. IO errors are only printed.
            File file = new File(StorageUtils.getCacheDirectory(context) + "/" + "normal.log");
            if (!file.exists()) {
                file.createNewFile();
            }

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("TIME : " + format.format(new Date()) + "\n");
            stringBuffer.append("RESOLUTION : " + Global.screenHeight + "x" + Global.screenWidth + "\n");
            stringBuffer.append("APP_VERSION : " + getAppVersion(context) + "\n");
            stringBuffer.append(log + "\n");
            stringBuffer.append("----------------------------------------------------------------------------------------------------\n");
            FileOutputStream fos = new FileOutputStream(file, true);
            fos.write(stringBuffer.toString().getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
