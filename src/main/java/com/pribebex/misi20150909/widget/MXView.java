/*
 * Builds and drives one node of a UI tree that is described by TreeNode/BaseAttr data, on top of
 * AbsoluteLayout. addView(TreeNode) picks a subclass by tag, applies the attributes, builds the
 * children, runs the onstart actions, schedules onready 300 ms later and then loads data_src. Data
 * loaded from SQL, HTTP or inline JSON is stored in json, and descendants inherit it through
 * getJson. invalidateField then walks the subtree and reapplies each node's bound field
 * attributes. Click, touch, change and lifecycle clauses are JSON arrays of actions: runActions
 * fills in their placeholders and performAction dispatches each one on its "action" key. Below API
 * 11 the transform getters and setters keep local copies and apply them with zero-duration
 * animations.
 */
package com.pribebex.misi20150909.widget;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.BaseAttr;
import com.pribebex.library.attr.DivAttr;
import com.pribebex.library.attr.ImgAttr;
import com.pribebex.library.attr.ListAttr;
import com.pribebex.library.entity.PageEntity;
import com.pribebex.library.widget.ToastBuilder;
import com.pribebex.misi20150909.Global;
import com.pribebex.misi20150909.LoginActivity;
import com.pribebex.misi20150909.MXActivity;
import com.pribebex.misi20150909.MXFadeActivity;
import com.pribebex.misi20150909.MXHttpClient;
import com.pribebex.misi20150909.MXPopActivity;
import com.pribebex.misi20150909.MXTabActivity;
import com.pribebex.misi20150909.R;
import com.pribebex.misi20150909.SlidingActivity;
import com.pribebex.misi20150909.User;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.Count;
import com.pribebex.misi20150909.utils.ImageUtils;
import com.pribebex.misi20150909.utils.MXUtils;
import com.pribebex.misi20150909.utils.PreferenceUtils;
import com.pribebex.misi20150909.weibo.MXSinaWeibo;
import com.pribebex.misi20150909.weibo.MXTencentWeibo;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Serves as its own click listener, but only when the attributes carry an onclick clause. The
 * constructor registers each instance as an activity or tab-activity listener with its host
 * context, so the host's lifecycle callbacks reach every node in the tree.
 */
public class MXView extends AbsoluteLayout implements View.OnClickListener,
        MXActivity.ActivityListener, MXTabActivity.TabActivityListener {
    /**
     * Callbacks fired by loadDataSrc(boolean): onStart before any load begins and onSuccess after
     * json is replaced and the onload_success actions have run. onFailure fires only from the HTTP
     * branch; the SQL and inline-JSON branches cannot report failure.
     */
    public interface LoadListener {
        public abstract void onFailure();

        public abstract void onStart();

        public abstract void onSuccess();
    }

    private static final String TAG = MXView.class.getSimpleName();
    /**
     * mxId is the key in the parent's mapChild and the id that action clauses use to find views.
     * It starts as the numeric Android view id and is replaced by attr id in setAttributes.
     * dataSrc holds the data source after placeholder substitution, so it can differ from attr
     * data_src.
     */
    private String mxId, dataSrc;
    /**
     * Logical parent passed to the constructor. json inheritance, negative-offset layout,
     * relative-layout rules and findParentByMXTag all read it; it is null for a root view.
     */
    private MXView mxParent;
    /**
     * Single listener slot. invalidateData overwrites whatever listener was set before.
     */
    MXView.LoadListener loadListener;
    BaseAttr attr;
    /**
     * Data loaded by loadDataSrc, normally shaped as {"data":{"content":{...}}}. It stays null
     * until a load succeeds, and while it is null getJson falls back to the nearest ancestor that
     * has data.
     */
    protected JSONObject json;
    /**
     * Copied from the attr rel flag. When true, this view's children get
     * RelativeLayout.LayoutParams instead of absolute positions.
     */
    private boolean relative;
    /**
     * String-valued bag for geometry such as height, width, top and left, seeded in setAttributes
     * and refreshed on every draw. All values are stored as strings, so getInt has to parse them
     * back.
     */
    private Map fieldValues = new HashMap();
    /**
     * Children keyed by mxId. A LinkedHashMap keeps insertion order, so finders and invalidate
     * walks visit children in the order they were added, and a child added later under the same
     * key replaces the earlier entry.
     */
    private Map mapChild = new LinkedHashMap();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Shared by the 300 ms click debounce in performMXClick and the time-since-last-click
     * statistic in navigateToPage. Either method resets it.
     */
    private long lastClickTime = 0;
    /**
     * Local copies of the transform properties. Below API 11 the getters return these, and the
     * setters turn changes in them into zero-duration animations.
     */
    private float lastX, lastY, lastTranslationX, pivotX, pivotY, lastScaleX,
            scaleX, scaleY, translationX, translationY, rotation, rotationX, rotationY;
    private float alpha;

    /**
     * Called 300 ms after the view and its subtree are built, through the Runnable posted in
     * addView(TreeNode, MXView).
     */
    protected void runOnReady() {
        runActions(attr.getOnready());
    }

    /**
     * Turns a value into an SQL string literal for concatenated where clauses: sqlEscapeString
     * wraps it in single quotes and doubles any embedded quote, so a'b becomes 'a''b'. null
     * becomes the bare keyword NULL, and a comparison such as id=NULL then matches no rows.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    /**
     * Handles a goto action in this order: report a click statistic, check module and category
     * permissions for a logged-in user, close any open MXDialog, then open the page. How the page
     * opens depends on the page name, the page's require_login setting and page_type. Any denied
     * check shows a toast and returns before anything is opened.
     */
    private void navigateToPage(final JSONObject action) {
        String page = action.getString("page");
        if (!TextUtils.isEmpty(page)) {
            long duration = System.currentTimeMillis() - lastClickTime;//距上次点击的时间
            lastClickTime = System.currentTimeMillis();//重新设置点击时间
            // The statistic is sent only when the host is an MXActivity whose activityid is
            // non-zero. The time since the previous click goes out as last_time and the page name
            // as url.
            if (getContext() instanceof MXActivity) {
                int activityid = ((MXActivity) getContext()).getInt("activityid");
                if (activityid != 0) {
                    RequestParams params = new RequestParams();
                    params.put("activity_id", activityid);
                    params.put("last_time", duration);
                    params.put("sess_id", Global.sessionId);
                    params.put("source_name", "0");
                    params.put("origin", "0");
                    params.put("source_id", "0");
                    params.put("type", "ip_count");
                    params.put("url", page);
                    Count.getInstance(getContext()).judgeSubmit(params);
                }
            }
            // Module check, applied only when the user has a non-empty modules string. The module
            // is the text before the first '-' of the page name, so "A-B" gives "A". The check is
            // a substring test on modules: mode "0" denies a listed module, and mode "1" denies
            // any module that is not listed.
            if (User.hasLogged()) {
                String modules = User.getString("modules");
                if (!TextUtils.isEmpty(modules)) {
                    String moduleMode = User.getString("module_mode");
                    String module = page.contains("-") ? page.split("-")[0] : page;
                    if (moduleMode.equals("0") && modules.contains(module)) {
                        ToastBuilder.make(getContext()).setMessageRes(R.string.permission_denied).show();
                        return;
                    }
                    if (moduleMode.equals("1") && !modules.contains(module)) {
                        ToastBuilder.make(getContext()).setMessageRes(R.string.permission_denied).show();
                        return;
                    }
                    // Category check, applied only when the action's params carry a catid. The row
                    // for catid is looked up in the category table of the current dept_id (default
                    // "-1"), and its arrparentid ancestors plus catid itself form the set that is
                    // compared with the user's catids.
                    JSONObject params = action.getJSONObject("params");
                    if (params != null) {
                        String catid = params.getString("catid");
                        if (!TextUtils.isEmpty(catid)) {
                            Cursor cursor = MXDBHelper.getInstance().query("mx_category" + PreferenceUtils.getString("dept_id", "-1"), "id=" + sqlLiteral(catid));
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    String arrparentid = cursor.getString(cursor.getColumnIndex("arrparentid"));
                                    String catids = arrparentid + "," + catid;
                                    // Example: arrparentid "0,3,7" and catid "12" give the set
                                    // {0,3,7,12}. Blank pieces are dropped, but kept pieces are
                                    // not trimmed, so " 7" and "7" count as different entries.
                                    String[] catArr = catids.split(",");
                                    Set catSet = new HashSet();
                                    for (String cat : catArr) {
                                        if (!TextUtils.isEmpty(cat.trim())) {
                                            catSet.add(cat);
                                        }
                                    }
                                    if (catSet.size() > 0) {
                                        String auths = User.getString("catids");
                                        if (TextUtils.isEmpty(auths)) {
                                            auths = "";
                                        }
                                        String[] authArr = auths.split(",");
                                        Set authSet = new HashSet();
                                        for (String auth : authArr) {
                                            if (!TextUtils.isEmpty(auth.trim())) {
                                                authSet.add(auth);
                                            }
                                        }
                                        // With user catids "7,20" the overlap is {7}. cat_mode "0"
                                        // denies whenever the overlap is non-empty, so this
                                        // example is denied. cat_mode "1" denies only when the
                                        // overlap is empty, so this example is allowed.
                                        String cat_mode = User.getString("cat_mode");
                                        if (cat_mode.equals("0")) {
                                            Set dSet = new HashSet();
                                            dSet.addAll(catSet);
                                            dSet.retainAll(authSet);//交集
                                            if (dSet.size() > 0) {
                                                ToastBuilder.make(getContext()).setMessageRes(R.string.permission_denied).show();
                                                // The cursor is closed on each early return as well
                                                // as after the checks pass.
                                                cursor.close();
                                                return;
                                            }
                                        }
                                        if (cat_mode.equals("1")) {
                                            Set dSet = new HashSet();
                                            dSet.addAll(catSet);
                                            dSet.retainAll(authSet);//交集
                                            if (dSet.size() == 0) {
                                                ToastBuilder.make(getContext()).setMessageRes(R.string.permission_denied).show();
                                                cursor.close();
                                                return;
                                            }
                                        }
                                    }
                                }
                                cursor.close();
                            }
                        }
                    }
                }
            }
            // Closes any dialog owned by the tab host, or if there is none, by the hosting
            // MXActivity, so the new page does not open behind it.
            if (getMXTabActivity() != null) {
                MXDialog mxDialog = getMXTabActivity().getMXDialog();
                if (mxDialog != null) {
                    mxDialog.dismiss();
                }
            } else if (getMXActivity() != null) {
                MXDialog mxDialog = getMXActivity().getMXDialog();
                if (mxDialog != null) {
                    mxDialog.dismiss();
                }
            }
            // This exact page name bypasses the page registry and opens LoginActivity through the
            // tab host.
            if (page.equals("公共-登录")) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                getMXTabActivity().startActivityForResult(intent, 0);
            } else {
                String page_type = action.getString("page_type");
                // Page definitions come from the global registry keyed by page name. An unknown
                // name only logs an error, and nothing is opened.
                final PageEntity pageEntity = (PageEntity) Global.pages.get(page);
                if (pageEntity == null) {
                    Log.e(TAG, "can not find page=" + page);
                } else {
                    // Pages that require login send a logged-out user to LoginActivity, with the
                    // full action JSON passed as the onclick extra.
                    if (pageEntity.getConfig().isRequire_login() && !User.hasLogged()) {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        intent.putExtra("onclick", action.toString());
                        getMXTabActivity().startActivityForResult(intent, 0);
                    } else {
                        // page_type chooses the container: popup and fade use their own
                        // activities, dialog opens an MXDialog in place, out_of_fw starts a plain
                        // MXActivity from the tab host, and any other value, including null, goes
                        // through startActivity(action).
                        if ("popup".equals(page_type)) {
                            Intent intent = new Intent(getContext(), MXPopActivity.class);
                            intent.putExtra("onclick", action.toString());
                            getMXTabActivity().startActivityForResult(intent, 0);
                        } else if ("fade".equals(page_type)) {
                            Intent intent = new Intent(getContext(), MXFadeActivity.class);
                            intent.putExtra("onclick", action.toString());
                            getMXTabActivity().startActivityForResult(intent, 0);
                        } else if ("dialog".equals(page_type)) {
                            MXDialog dialog = new MXDialog(getContext());
                            dialog.show(action);
                        } else if ("out_of_fw".equals(page_type)) {
                            Intent intent = new Intent(getContext(), MXActivity.class);
                            intent.putExtra("onclick", action.toString());
                            getMXTabActivity().startActivityForResult(intent, 0);
                        } else {
                            startActivity(action);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a two-state selector from the normal bitmap b. When check is "auto", the pressed
     * image is made from b by ImageUtils.createDownBitmap. Otherwise check is a second image path,
     * which is loaded asynchronously and becomes the pressed state once it arrives.
     */
    private void loadImageDrawable(String uri, String check, Bitmap b) {

        // Normal state, already grayed by handleLoadedImage when the view is disabled.
        Drawable d = handleLoadedImage(uri, b);

        if (check.equals("auto")) {
            // The derived pressed image is cached in the ImageLoader disc cache under the source
            // URI plus ".down". Later loads decode that file instead of deriving the image again.
            String downURI = uri + ".down";
            File dfile = ImageLoader.getInstance().getDiscCache().get(downURI);
            Bitmap down;
            if (!dfile.exists()) {

                down = ImageUtils.createDownBitmap(b);
                try {
                    FileOutputStream out = new FileOutputStream(dfile.getAbsolutePath());
                    // The quality argument has no effect for PNG, which is lossless. A write
                    // failure is only printed; the bitmap just derived is still used for the
                    // selector.
                    down.compress(Bitmap.CompressFormat.PNG, 10, out);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                down = BitmapFactory.decodeFile(dfile.getAbsolutePath());
            }
            Drawable dd = null;
            // Nine-patch sources keep their chunk so the pressed state stretches the same way as
            // the normal state.
            if (MXUtils.isNinePatchImage(uri)) {
                dd = new NinePatchDrawable(getContext().getResources(), down, down.getNinePatchChunk(), new Rect(), null);
            } else {
                dd = new BitmapDrawable(down);
            }
            Drawable selector = ImageUtils.createSelector(getContext(), d, dd);
            setDrawable(selector);
        } else {
            try {
                // Normalizes the pressed-image path in the same way as setBackground: full HTTP
                // URL, then "\/" turned into "/", then unicode escapes resolved. The hashCode of
                // the URL-encoded string is checked against Global.offlineImageHashes, and on a
                // match the image is read from the bundled assets under img/<hash> instead of the
                // network.
                String realURL = MXUtils.getHttpUrl(check).replaceAll("\\\\/", "/");
                realURL = MXUtils.parseUnicode(realURL);
                realURL = new String(realURL.getBytes("UTF-8"), "UTF-8");
                String encode = URLEncoder.encode(realURL, "UTF-8");
                int hash = encode.hashCode();
                if (Global.offlineImageHashes.contains(hash)) {
                    ImageLoader.getInstance().loadImage("assets://img/" + hash, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            setDrawable(ImageUtils.createSelector(getContext(), d, handleLoadedImage(imageUri, loadedImage)));
                        }
                    });
                } else {
                    ImageLoader.getInstance().loadImage(realURL, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            setDrawable(ImageUtils.createSelector(getContext(), d, handleLoadedImage(imageUri, loadedImage)));
                        }
                    });
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the one-key share sheet. An empty title becomes the app name, and an empty text or url
     * becomes "". With no url, the title link falls back to the text and the body ends with a bare
     * newline.
     */
    final void showShareDialog(String title, String text, String imagePath, String url) {
        if (TextUtils.isEmpty(title)) {
            title = getContext().getString(R.string.app_name);
        }
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        // The SDK is initialized on every call, before the share object is built.
        ShareSDK.initSDK(getContext());
        OnekeyShare share = new OnekeyShare();
        share.setTheme(OnekeyShareTheme.SKYBLUE);
        share.disableSSOWhenAuthorize();
        share.setNotification(R.drawable.icon, getContext().getString(R.string.app_name));
        share.setTitle(title);
        if (TextUtils.isEmpty(url)) {
            share.setTitleUrl(text);
        } else {
            share.setTitleUrl(url);
        }
        share.setText(text + "\n" + url);
        if (!TextUtils.isEmpty(imagePath)) {
            share.setImagePath(imagePath);
        }
        if (!TextUtils.isEmpty(url)) {
            share.setUrl(url);
        }
        share.setSite(getContext().getString(R.string.app_name));
        share.show(getContext());
    }

    /**
     * Turns a loaded bitmap into this view's drawable and checks the enabled state at the time
     * loading completes. A disabled view gets a grayscale copy, cached on disk under the URI plus
     * ".gray". An enabled view gets a nine-patch or plain bitmap drawable. The gray path always
     * yields a plain drawable, even for nine-patch sources.
     */
    public Drawable handleLoadedImage(String uri, Bitmap b) {
        Drawable result;
        if (!isEnabled()) {
            String grayURI = uri + ".gray";
            File ffile = ImageLoader.getInstance().getDiscCache().get(grayURI);
            if (!ffile.exists()) {
                Bitmap gray = ImageUtils.createGrayBitmap(b);
                try {
                    FileOutputStream out = new FileOutputStream(ffile.getAbsolutePath());
                    gray.compress(Bitmap.CompressFormat.PNG, 0, out);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = new BitmapDrawable(gray);
            } else {
                // Reuses the gray image cached by an earlier load instead of converting the bitmap
                // again.
                result = Drawable.createFromPath(ffile.getAbsolutePath());
            }
        } else {
            if (MXUtils.isNinePatchImage(uri)) {
                result = new NinePatchDrawable(getContext().getResources(), b, b.getNinePatchChunk(), new Rect(), null);
            } else {
                result = new BitmapDrawable(b);
            }
        }
        return result;

    }

    protected void runOnStart() {
        runActions(attr.getOnstart());
    }

    /**
     * clause must be a JSON array of action objects; an empty clause does nothing. Each element is
     * serialized, its escaped line breaks are restored, its placeholders are substituted against
     * getJson(), and it is run by performAction before the next element, so the actions run in
     * array order.
     */
    protected void runActions(String clause) {
        if (!TextUtils.isEmpty(clause)) {
            JSONArray jActions = JSON.parseArray(clause);
            if (jActions != null) {
                for (int i = 0; i < jActions.size(); i++) {
                    JSONObject action = jActions.getJSONObject(i);
                    //把\r 换行等换成系统能识别的
                    String oriAction = action.toString().replace("\\r", "\r").replace("\\n", "\n");
                    String newAction = MXUtils.parseClause(this, getJson(), oriAction);
                    performAction(newAction);
                }
            }
        }
    }

    /**
     * Parses one action object and dispatches on its "action" value; an unrecognized value does
     * nothing. The json local here shadows the field of the same name, so the anonymous handlers
     * below capture the action, not the view data.
     */
    private void performAction(String action) {

        if (!TextUtils.isEmpty(action)) {
            JSONObject json = JSON.parseObject(action);
            // The target is first looked up in the host activity's tree, then in the tab parent's
            // tree. performClick goes through onClick and performMXClick, so the target's own 300
            // ms debounce and onclick clause apply.
            if ("click".equals(json.getString("action"))) {
                String id = json.getString("id");
                MXView mxView = findViewByMXId(id);
                if (mxView == null) {
                    Activity activity = getMXActivity();
                    if (activity != null) {
                        mxView = ((MXTabActivity) (activity.getParent())).findChildByMXId(id);
                    }
                }
                if (mxView != null) {
                    mxView.performClick();
                }
            } else if ("touch".equals(json.getString("action"))) {
                String id = json.getString("id");
                MXView mxView = findViewByMXId(id);
                if (mxView == null) {
                    Activity activity = getMXActivity();
                    if (activity != null) {
                        mxView = ((MXTabActivity) (activity.getParent())).findChildByMXId(id);
                    }
                }
                if (mxView != null) {
                    // Sends a synthetic ACTION_DOWN at (0,0) with fixed times of 100 ms. If the
                    // target has an ontouch clause, onTouchEvent runs it.
                    mxView.onTouchEvent(MotionEvent.obtain(100, 100, MotionEvent.ACTION_DOWN, 0, 0, 0, 0, 0, 0, 0, 0, 0));
                }
            } else if ("submit".equals(json.getString("action"))) {
                // Submits the nearest ancestor tagged form, with this view passed as the trigger.
                // Afterwards any view with the id comment_list in the host is refreshed.
                MXForm form = (MXForm) findParentByMXTag("form");
                form.submit(this);

                MXWaterfall list = (MXWaterfall) findViewByMXId("comment_list");
                if (list != null) {
                    list.refresh();
                }

            } else if ("reset".equals(json.getString("action"))) {
                MXForm form = (MXForm) findParentByMXTag("form");
                form.reset();
            } else if ("call".equals(json.getString("action"))) {
                // Dials directly with ACTION_CALL, which needs the CALL_PHONE permission. When the
                // host has a non-zero activityid, a tel_count statistic carrying the number is
                // sent as well.
                String phone = json.getString("phone");
                if ("misi20150909".equals("jfzb") && TextUtils.isEmpty(phone)) {
                    ToastBuilder.make(getContext()).setMessage("会员中心未设置门店").show();
                } else {
                    //用intent启动拨打电话
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    getContext().startActivity(intent);
                    if (getContext() instanceof MXActivity) {
                        int activityid = ((MXActivity) getContext()).getInt("activityid");
                        if (activityid != 0) {
                            RequestParams params = new RequestParams();
                            params.put("activity_id", activityid + "");
                            params.put("sess_id", Global.sessionId);
                            params.put("source_name", "0");
                            params.put("origin", "0");
                            params.put("source_id", "0");
                            params.put("type", "tel_count");
                            params.put("url", phone);
                            Count.getInstance(getContext()).judgeSubmit(params);
                        }
                    }
                }
            } else if ("goto".equals(json.getString("action"))) {

                // With an auth value of weibo_sina or weibo_tencent, navigation waits until that
                // account holds a valid token. The authorize handler navigates only when it
                // receives message what 2. Any other non-empty auth value leads to no navigation
                // at all.
                String auth = json.getString("auth");
                if (!TextUtils.isEmpty(auth)) {
                    if (auth.equals("weibo_sina")) {
                        MXSinaWeibo weibo = new MXSinaWeibo((MXActivity) getContext());

                        if (!weibo.isTokenValid()) {
                            weibo.authorize(new Handler() {
                                @Override
                                public void dispatchMessage(Message message) {
                                    if (message.what == 2) {
                                        navigateToPage(json);
                                    }
                                }
                            });
                        } else {
                            navigateToPage(json);
                        }
                    } else if (auth.equals("weibo_tencent")) {
                        MXTencentWeibo weibo = new MXTencentWeibo(getContext());
                        if (!weibo.isTokenValid()) {
                            weibo.authorize(new Handler() {
                                @Override
                                public void dispatchMessage(Message message) {
                                    if (message.what == 2) {
                                        navigateToPage(json);
                                    }
                                }
                            });
                        } else {
                            navigateToPage(json);
                        }
                    }
                } else {
                    navigateToPage(json);
                }
            } else if ("back".equals(json.getString("action"))) {
                // The optional params object is handed to the host's back method, whether the host
                // is the tab or the single activity.
                JSONObject params = json.getJSONObject("params");
                if (getContext() instanceof MXTabActivity) {
                    ((MXTabActivity) getContext()).back(params);
                } else {
                    ((MXActivity) getContext()).back(params);
                }
            } else if ("hide".equals(json.getString("action"))) {
                String id = json.getString("id");
                // An empty id or "this" targets this view; any other id is resolved through the
                // host's whole tree.
                if (TextUtils.isEmpty(id) || "this".equals(id)) {
                    setVisibility(GONE);
                } else {
                    MXView msg = findViewByMXId(json.getString("id"));
                    msg.setVisibility(GONE);
                }
            } else if ("show".equals(json.getString("action"))) {
                String id = json.getString("id");
                if (TextUtils.isEmpty(id) || "this".equals(id)) {
                    setVisibility(VISIBLE);
                } else {
                    MXView msg = findViewByMXId(json.getString("id"));
                    msg.setVisibility(VISIBLE);
                }
            } else if ("anim".equals(json.getString("action"))) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // false means each child animation keeps its own interpolator instead of
                        // sharing the set's interpolator.
                        AnimationSet animGroup = new AnimationSet(false);

                        int animCount = json.getIntValue("animcount");
                        for (int i = 0; i < animCount; i++) {
                            String animType = json.getString("animtype" + i);
                            Animation anim = null;
                            if ("alpha".equals(animType)) {
                                float alphaFrom = json.getFloatValue("alphafrom" + i);
                                float alphaTo = json.getFloatValue("alphato" + i);
                                anim = new AlphaAnimation(alphaFrom, alphaTo);
                            } else if ("rotate".equals(animType)) {
                                float rotateFrom = json.getFloatValue("rotatefrom" + i);
                                float rotateTo = json.getFloatValue("rotateto" + i);
                                anim = new RotateAnimation(rotateFrom, rotateTo);
                            } else if ("scale".equals(animType)) {
                                float scalefx = json.getFloatValue("scalefx" + i);
                                float scaletx = json.getFloatValue("scaletx" + i);
                                float scalefy = json.getFloatValue("scalefy" + i);
                                float scalety = json.getFloatValue("scalety" + i);
                                anim = new ScaleAnimation(scalefx, scaletx, scalefy, scalety);
                            } else if ("translate".equals(animType)) {
                                float translatefx = json.getFloatValue("translatefx" + i);
                                float translatetx = json.getFloatValue("translatetx" + i);
                                float translatefy = json.getFloatValue("translatefy" + i);
                                float translatety = json.getFloatValue("translatety" + i);
                                anim = new TranslateAnimation(translatefx, translatetx, translatefy, translatety);
                            }
                            anim.setDuration(json.getIntValue("duration" + i));
                            if ("linear".equals(json.getString("oninterpolator" + i))) {
                                anim.setInterpolator(new LinearInterpolator());
                            } else if ("accelerate".equals(json.getString("oninterpolator" + i))) {
                                anim.setInterpolator(new AccelerateInterpolator());
                            } else if ("decelerate".equals(json.getString("oninterpolator" + i))) {
                                anim.setInterpolator(new DecelerateInterpolator());
                            } else if ("bounce".equals(json.getString("oninterpolator" + i))) {
                                anim.setInterpolator(new BounceInterpolator());
                            }
                            // Fill-after on each child and on the set keeps the final frame in
                            // place after the animation ends.
                            anim.setFillAfter(true);

                            animGroup.addAnimation(anim);
                        }
                        animGroup.setFillAfter(true);
                        startAnimation(animGroup);
                    }
                });
                ((Activity) getContext()).runOnUiThread(new AnimRunnable(this, json));
            } else if ("follow_sina".equals(json.getString("action"))) {
                // Needs a uid or a screen_name. When the view has a callback attribute, it is a
                // JSON object mapping names to action clauses, and the action's onsuccess and
                // onfailed values pick which of those clauses are passed on as follow-up actions.
                String uid = json.getString("uid");
                String screen_name = json.getString("screen_name");
                if (!TextUtils.isEmpty(uid) || !TextUtils.isEmpty(screen_name)) {
                    MXSinaWeibo weibo = new MXSinaWeibo((MXActivity) getContext());
                    String nextAction = "", failedAction = "";
                    String callback = attr.getCallback();
                    if (!TextUtils.isEmpty(callback)) {
                        String onsuccess = json.getString("onsuccess");
                        String onfailed = json.getString("onfailed");
                        JSONObject cb = JSON.parseObject(callback);
                        nextAction = cb.getString(onsuccess);
                        failedAction = cb.getString(onfailed);
                    }
                    weibo.follow(MXView.this, uid, screen_name, nextAction, failedAction);
                }
            } else if ("follow_tencent".equals(json.getString("action"))) {
                // Same callback lookup as the other follow action, keyed by account name instead
                // of uid.
                String name = json.getString("name");
                if (!TextUtils.isEmpty(name)) {
                    MXTencentWeibo weibo = new MXTencentWeibo(getContext());
                    String nextAction = "", failedAction = "";
                    String callback = attr.getCallback();
                    if (!TextUtils.isEmpty(callback)) {
                        String onsuccess = json.getString("onsuccess");
                        String onfailed = json.getString("onfailed");
                        JSONObject cb = JSON.parseObject(callback);
                        nextAction = cb.getString(onsuccess);
                        failedAction = cb.getString(onfailed);
                    }
                    weibo.follow(MXView.this, name, nextAction, failedAction);
                }
            } else if ("openurl".equals(json.getString("action"))) {
                // Hands the URL to whichever app handles ACTION_VIEW for it. An empty url does
                // nothing.
                String url = json.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                }
            } else if ("locate".equals(json.getString("action"))) {
                // Shows a loading dialog keyed by this view's mxId. It then requests location
                // updates at most every 5000 ms or 10 m, removes the listener on the first
                // callback and stores latitude and longitude globally as strings. Error code 0
                // runs the onsuccess clause; a null location or any other code runs onfailed.
                showLoadingDialog(R.string.locating);
                LocationManagerProxy mLocationManagerProxy = LocationManagerProxy.getInstance(getContext());
                mLocationManagerProxy.requestLocationUpdates(
                        "lbs", 5000, 10, new AMapLocationListener() {
                            @Override
                            public void onLocationChanged(AMapLocation aMapLocation) {
                                LocationManagerProxy.getInstance(getContext()).removeUpdates(this);
                                dismissLoadingDialog();
                                if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
                                    Global.put("latitude", String.valueOf(aMapLocation.getLatitude()));
                                    Global.put("longitude", String.valueOf(aMapLocation.getLongitude()));
                                    runActions(json.getString("onsuccess"));
                                } else {
                                    runActions(json.getString("onfailed"));
                                }
                            }

                            @Override
                            public void onLocationChanged(Location location) {

                            }

                            @Override
                            public void onStatusChanged(String s, int i, Bundle bundle) {

                            }

                            @Override
                            public void onProviderEnabled(String s) {

                            }

                            @Override
                            public void onProviderDisabled(String s) {

                            }
                        });
            } else if ("goto_map".equals(json.getString("action"))) {
                // 不做处理
            } else if ("collect".equals(json.getString("action"))) {
                // op is the collect flag, with 1 meaning add. online defaults to true, and a
                // non-empty "online" value is parsed by Boolean.parseBoolean, so anything other
                // than a case-insensitive "true" switches to the local table.
                int op = json.getIntValue("op");
                boolean online = true;
                if (json.containsKey("online")) {
                    String temp = json.getString("online");
                    if (!TextUtils.isEmpty(temp)) {
                        online = Boolean.parseBoolean(temp);

                    }
                }

                String cat_id = json.getString("cat_id");
                String item_id = json.getString("item_id");
                String module = json.getString("module");
                String collect_name = json.getString("collect_name");
                String data_module = json.getString("data_module");
                // Online mode needs a login: a logged-out user is sent to LoginActivity, and a
                // checkbox that triggered the action is turned back off. A logged-in user's
                // request is posted together with the current dept_id.
                if (online) {
                    if (!User.hasLogged()) {
                        if (this instanceof MXCheckBox) {
                            MXCheckBox checkBox = (MXCheckBox) this;
                            checkBox.setChecked(false, false);
                        }
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        getContext().startActivity(intent);
                    } else {
                        RequestParams params = new RequestParams();
                        params.put("op", op);
                        params.put("cat_id", cat_id);
                        params.put("item_id", item_id);
                        params.put("module", module);
                        params.put("collect_name", collect_name);
                        params.put("data_module", data_module);
                        params.put("dept_id", PreferenceUtils.getString("dept_id", "-1"));
                        MXHttpClient client = new MXHttpClient();
                        client.post("/index.php?g=API&m=Collect", params, new TextHttpResponseHandler(getContext()) {
                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                            }

                            @Override
                            public void onSuccess(int i, Header[] headers, String s) {
                            }
                        });
                    }
                } else {
                    // Offline mode inserts a row into mx_collect for op 1. Any other op deletes
                    // the rows that match this cat_id, item_id and the current dept_id.
                    if (op == 1) {
                        ContentValues values = new ContentValues();
                        values.put("cat_id", cat_id);
                        values.put("item_id", item_id);
                        values.put("module", module);
                        values.put("data_module", data_module);
                        values.put("dept_id", PreferenceUtils.getString("dept_id", "-1"));
                        MXDBHelper.getInstance().insert("mx_collect", values);
                    } else {
                        MXDBHelper.getInstance().delete("mx_collect", "cat_id = " + sqlLiteral(cat_id) + " AND item_id=" + sqlLiteral(item_id) + " AND dept_id=" + sqlLiteral(PreferenceUtils.getString("dept_id", "-1")));
                    }
                }
            } else if ("great".equals(json.getString("action"))) {
                // Likes need a login. The full action is passed to LoginActivity as the onclick
                // extra, and a triggering checkbox is turned back off.
                if (!User.hasLogged()) {
                    if (this instanceof MXCheckBox) {
                        MXCheckBox checkBox = (MXCheckBox) this;
                        checkBox.setChecked(false, false);
                    }
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("onclick", json.toString());
                    getContext().startActivity(intent);
                } else {
                    int op = json.getIntValue("op");
                    String cat_id = json.getString("cat_id");
                    String item_id = json.getString("item_id");
                    RequestParams params = new RequestParams();
                    params.put("op", String.valueOf(op));
                    params.put("cat_id", cat_id);
                    params.put("item_id", item_id);
                    params.put("dept_id", PreferenceUtils.getString("dept_id", "-1"));
                    MXHttpClient client = new MXHttpClient();
                    client.post("/index.php?g=API&m=Greats", params, new TextHttpResponseHandler(getContext()) {
                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                        }
                    });
                }

            } else if ("add_to_cart".equals(json.getString("action"))) {
                // iteminfo is written to the local product table first. number defaults to "1" and
                // is parsed as a double, so it must be numeric. When single is true, a new cart
                // row is always inserted. Otherwise an existing row for pro_id has the quantity
                // added to it: an existing 2 plus "3" stores 5.0.
                String cat_id = json.getString("cat_id");
                String pro_id = json.getString("pro_id");
                String module = json.getString("module");
                String data_module = json.getString("data_module");
                String number = json.getString("number");
                String iteminfo = json.getString("iteminfo");
                Boolean single = json.getBoolean("single");
                MXUtils.updateProduct(iteminfo);// 将商品详情信息更新到本地数据库

                if (TextUtils.isEmpty(number)) {
                    number = "1";
                }
                int count;
                boolean insert = false;
                if (single != null && single) {
                    insert = true;
                } else {
                    String sql = "SELECT COUNT(0) FROM mx_cart where pro_id = " + sqlLiteral(pro_id);
                    count = MXDBHelper.getInstance().queryInt(sql);
                    if (count == 0) {
                        insert = true;
                    } else {
                        insert = false;
                    }
                }
                if (insert) {
                    ContentValues values = new ContentValues();
                    values.put("cat_id", cat_id);
                    values.put("pro_id", pro_id);
                    values.put("module", module);
                    values.put("number", number);
                    values.put("data_module", data_module);
                    values.put("dept_id", PreferenceUtils.getString("dept_id", "-1"));
                    MXDBHelper.getInstance().insert("mx_cart", values);
                } else {
                    String sql2 = "SELECT number FROM mx_cart where pro_id = " + sqlLiteral(pro_id);
                    double number2 = MXDBHelper.getInstance().queryDouble(sql2);
                    double num = Double.parseDouble(number);
                    ContentValues values = new ContentValues();
                    values.put("number", num + number2);
                    MXDBHelper.getInstance().update("mx_cart", values, "pro_id=" + sqlLiteral(pro_id));
                }
                ToastBuilder.make(getContext()).setMessageRes(R.string.add_successful).show();
            } else if ("logout".equals(json.getString("action"))) {
                User.logout();
            } else if ("gohome".equals(json.getString("action"))) {
                getMXTabActivity().goHome();
            } else if ("show_left_slidingmenu".equals(json.getString("action")) || "hide_left_slidingmenu".equals(json.getString("action"))) {
                if (getContext() instanceof SlidingActivity) {
                    ((SlidingActivity) getContext()).getLeftMenu().toggle();
                } else if (getContext() instanceof MXTabActivity) {
                    ((MXTabActivity) getContext()).getLeftMenu().toggle();
                } else if (getContext() instanceof MXActivity) {
                    ((MXTabActivity) ((MXActivity) getContext()).getParent()).getLeftMenu().toggle();
                }
            } else if ("exec_action".equals(json.getString("action"))) {
                // Runs clauses on another view: that view's action_map is a JSON object from key
                // to clause, and each name listed in the action's keys array is run in order
                // through the target's runActions, so placeholders resolve against the target's
                // data.
                MXView mxView = findViewByMXId(json.getString("id"));
                if (mxView != null) {
                    String action_map = mxView.getAttr().getAction_map();
                    if (!TextUtils.isEmpty(action_map)) {
                        JSONObject ja = JSON.parseObject(action_map);
                        JSONArray keysArr = json.getJSONArray("keys");
                        for (int i = 0; i < keysArr.size(); i++) {
                            mxView.runActions(ja.getString(keysArr.getString(i)));
                        }
                    }
                }
            } else if ("change_dept".equals(json.getString("action"))) {
                // Copies every column of the matching department row into preferences under its
                // column name. MXTabActivity is then restarted with CLEAR_TOP, so the tree is
                // rebuilt for the new dept_id.
                String dept_id = json.getString("dept_id");
                Cursor cursor = MXDBHelper.getInstance().query("mx_dept", "dept_id=" + sqlLiteral(dept_id));
                if (cursor != null && cursor.moveToNext()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        String columnName = cursor.getColumnName(i);
                        String value = cursor.getString(i);
                        PreferenceUtils.save(columnName, value);
                    }
                    cursor.close();
                }
                Intent intent = new Intent(getContext(), MXTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
            } else if ("save_config".equals(json.getString("action"))) {
                // Each key in params is saved to preferences with its value converted to a string.
                JSONObject params = json.getJSONObject("params");
                Set keySet = params.keySet();
                for (Iterator iterator = keySet.iterator(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    PreferenceUtils.save(key, params.getString(key));
                }
            } else if ("change_accept_push".equals(json.getString("action"))) {
                // Flips the stored push preference, which defaults to 1 (on), and stops or resumes
                // JPush to match.
                int acceptPush = PreferenceUtils.getInt("accept_push", 1);
                if (acceptPush == 1) {
                    PreferenceUtils.save("accept_push", 0);
                    JPushInterface.stopPush(getContext());
                } else {
                    PreferenceUtils.save("accept_push", 1);
                    JPushInterface.resumePush(getContext());
                }
            } else if ("check_catid_auth".equals(json.getString("action"))) {
                if (User.hasLogged()) {
                    String catids = json.getString("catids");
                    if (TextUtils.isEmpty(catids)) {
                        catids = "";
                    }
                    String[] catArr = catids.split(",");
                    Set catSet = new HashSet();
                    for (String cat : catArr) {
                        if (!TextUtils.isEmpty(cat.trim())) {
                            catSet.add(cat);
                        }
                    }
                    if (catSet.size() > 0) {
                        String auths = User.getString("catids");
                        if (TextUtils.isEmpty(auths)) {
                            auths = "";
                        }
                        String[] authArr = auths.split(",");
                        Set authSet = new HashSet();
                        for (String auth : authArr) {
                            if (!TextUtils.isEmpty(auth.trim())) {
                                authSet.add(auth);
                            }
                        }
                        String cat_mode = User.getString("cat_mode");
                        if (cat_mode.equals("0")) {
                            Set dSet = new HashSet();
                            dSet.addAll(catSet);
                            dSet.retainAll(authSet);//交集
                            if (dSet.size() > 0) {
                            }
                        }
                        if (cat_mode.equals("1")) {
                            Set dSet = new HashSet();
                            dSet.addAll(catSet);
                            dSet.retainAll(authSet);//交集
                            if (dSet.size() == 0) {
                            }
                        }
                    }
                }
            } else if ("share".equals(json.getString("action"))) {
                // share_content is a JSON object whose title, description, thumb and url each go
                // through placeholder substitution. Without it, a default built from the app name
                // is used.
                String share_content = json.getString("share_content");
                if (TextUtils.isEmpty(share_content)) {
                    share_content = "{'title':'" + getContext().getString(R.string.app_name) + "','description':'" + getContext().getString(R.string.app_name) + "\nhttps://download.example/index.php?m=Download&appcode=misi20150909&publishtype=online" + "'}";
                }
                JSONObject st = JSON.parseObject(share_content);

                String title = st.getString("title");
                if (!TextUtils.isEmpty(title)) {
                    title = MXUtils.parseClause(this, title);
                }
                String description = st.getString("description");
                if (!TextUtils.isEmpty(description)) {
                    description = MXUtils.parseClause(this, description);
                }
                String imgpath = st.getString("thumb");
                if (!TextUtils.isEmpty(imgpath)) {
                    imgpath = MXUtils.parseClause(this, imgpath);
                }
                // Only the exact thumb value "_snapshot" produces an image: a screenshot of the
                // tab host, or else of the activity. Any other thumb value is cleared.
                if (!TextUtils.isEmpty(imgpath) && imgpath.equals("_snapshot")) {
                    imgpath = "";
                    if (getMXTabActivity() != null) {
                        imgpath = getMXTabActivity().snapshot();
                    } else if (getMXActivity() != null) {
                        imgpath = getMXActivity().snapshot();
                    }
                } else {
                    imgpath = "";
                }
                String url = st.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    url = MXUtils.parseClause(this, url);
                }
                MXHttpClient mxHttpClient = new MXHttpClient();
                RequestParams params = new RequestParams();
                params.put("url", url);
                final String finalTitle = title;
                final String finalDescription = description;
                final String finalImgpath = imgpath;
                // The link is first shortened by a remote service, and the share sheet opens only
                // in onSuccess, with that response's tinyurl field. A failed request shows
                // nothing.
                mxHttpClient.post("http://dwz.cn/create.php", params, new TextHttpResponseHandler(getContext()) {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        JSONObject res = JSON.parseObject(response);
                        String shortUrl = res.getString("tinyurl");
                        showShareDialog(finalTitle, finalDescription, finalImgpath, shortUrl);
                    }
                });
            } else if ("download_offline_resource".equals(json.getString("action"))) {
                // 不做处理
            } else if ("save_img".equals(json.getString("action"))) {
                // With no id this view is saved as an image; otherwise the view found by id is
                // saved, and an unknown id does nothing.
                String id = json.getString("id");
                if (TextUtils.isEmpty(id)) {
                    drawToImage();
                } else {
                    MXView view = findViewByMXId(id);
                    if (view != null) {
                        view.drawToImage();
                    }
                }
            } else if ("join_groupon".equals(json.getString("action"))) {
                // Copies five fixed keys from params into the request. On success, an MXDialog
                // opens a fixed page with the productid taken from the response.
                String url = json.getString("url");
                JSONObject params = json.getJSONObject("params");
                RequestParams rp = new RequestParams();
                rp.put("action", params.getString("action"));
                rp.put("deviceID", params.getString("deviceID"));
                rp.put("op", params.getString("op"));
                rp.put("id", params.getString("id"));
                rp.put("source", params.getString("source"));

                MXHttpClient mxHttpClient = new MXHttpClient();
                mxHttpClient.post(url, rp, new TextHttpResponseHandler(getContext()) {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        JSONObject res = JSON.parseObject(response);
                        MXDialog dialog = new MXDialog(getContext());
                        JSONObject onclick = new JSONObject();
                        onclick.put("page", "拼团-拼团列表");
                        JSONObject params = new JSONObject();
                        params.put("productid", res.getString("productid"));
                        onclick.put("params", params);
                        dialog.show(onclick);
                    }
                });
            } else if ("refresh".equals(json.getString("action"))) {
                // Reapplies the field bindings of the target and its whole subtree without
                // reloading any data.
                String id = json.getString("id");
                if (!TextUtils.isEmpty(id)) {
                    MXView view = findViewByMXId(id);
                    if (view != null) {
                        view.invalidateField();
                    }
                }
            } else if ("scroll".equals(json.getString("action"))) {
                // Scrolls the target view so its scroll offset equals the top of the "to" view.
                // getTop is relative to the "to" view's own parent, so the two views need to share
                // a coordinate frame.
                String id = json.getString("target");
                String to = json.getString("to");

                MXView msg = findViewByMXId(to);
                int top = msg.getTop();
                msg = findViewByMXId(id);

                msg.scrollTo(0, top);
            } else if ("startRoulette".equals(json.getString("action"))) {
                // Starts the first view tagged roulette_button found depth-first under this view's
                // parent.
                MXRouletteButton temp = (MXRouletteButton) getMXParent().findChildListByMXTag("roulette_button").get(0);
                temp.startRoulette();
            } else if ("check_update".equals(json.getString("action"))) {
                ToastBuilder.make(getContext()).setMessageRes(R.string.current_version_is_newest).show();
            } else if ("copy_code".equals(json.getString("action"))) {
                // Writes String.valueOf(getData()) into the target text view. For a view whose
                // getData is the base one shown here, that text is "null".
                String id = json.getString("to");
                MXTextView msg = (MXTextView) findViewByMXId(id);
                msg.setText(getData() + "");
            }
        }
    }

    /**
     * Walks up the parent chain until a node with loaded data is found. It returns null when no
     * ancestor has loaded any.
     */
    public JSONObject getJson() {
        JSONObject result = json;
        if (result == null && getMXParent() != null) {
            result = getMXParent().getJson();
        }
        return result;
    }

    /**
     * Applies parsed attributes once, before the view is put into its parent's mapChild, which is
     * why mxId has to be final here. A duplicate id is checked only against the direct parent's
     * children, and a UUID is appended, so the later view can no longer be found by its declared
     * id.
     */
    private void setAttributes(BaseAttr attr) {
        this.attr = attr;
        if (!TextUtils.isEmpty(this.attr.getId())) {
            mxId = this.attr.getId();
            if (getMXParent() != null && getMXParent().getMapChild().containsKey(mxId)) {//处理id重复问题
                Log.e("TEST", " mxid " + mxId + " repeated");
                mxId = mxId + UUID.randomUUID().toString();
            }
        }
        if (this.attr.isHide()) {
            setVisibility(GONE);
        }
        this.relative = this.attr.isRel();
        if (!TextUtils.isEmpty(this.attr.getOnclick())) {
            setOnClickListener(this);
        }
        // The color is applied before invalidateBackground, so an image background loaded later
        // replaces it.
        setBackgroundColor(attr.getBackground_color());
        invalidateBackground();
        invalidateField();
        // Calls the private BaseAttr overload, which can rewrite negative or recalc values inside
        // attr before they are used.
        this.setLayoutParams(this.attr);
        setPadding(attr.getPadding_left(), attr.getPadding_top(), attr.getPadding_right(), attr.getPadding_bottom());
        // Seeds fieldValues so placeholders can read the size and position before the first draw.
        // onDraw later replaces them with measured values.
        put("height", attr.getHeight());
        put("width", attr.getWidth());
        put("top", attr.getY());
        put("left", attr.getX());

        lastX = attr.getX();
        lastY = attr.getY();
    }

    /**
     * Computes layout params from attr and writes adjusted values back into it, so repeated calls
     * are stable. recalc subtracts the status and title bar heights once and then clears itself. A
     * negative x or y is an offset from the parent's far edge. For example, y -100 in a parent 800
     * tall becomes 700. For a parent without attributes, y is measured from the screen height
     * minus both bars, and x from the screen width.
     */
    private void setLayoutParams(BaseAttr attr) {
        if (attr.isRecalc()) {
            attr.setHeight(attr.getHeight() - Global.statusBarHeight - Global.titleBarHeight);
            attr.setRecalc(false);
        }

        if (attr.getY() < 0) {
            if (getMXParent().getAttr() == null) {

                attr.setY(Global.screenHeight - Global.titleBarHeight + attr.getY() - Global.statusBarHeight);
            } else {
                attr.setY(getMXParent().getAttr().getHeight() + attr.getY());
            }
        }
        if (attr.getX() < 0) {
            if (getMXParent().getAttr() == null) {
                attr.setX(Global.screenWidth + attr.getX());
            } else {
                attr.setX(getMXParent().getAttr().getWidth() + attr.getX());
            }
        }
        // A root view without an MX parent gets no layout params here.
        if (mxParent != null) {
            if (mxParent.isRelative()) {
                // Relative parents use margins and alignment rules. A sibling reference is
                // resolved through the parent's children and its Android view id, so the sibling
                // must have been added earlier; otherwise only an error is logged and the rule is
                // skipped.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(attr.getWidth(), attr.getHeight());
                lp.leftMargin = attr.getMargin_left();
                lp.rightMargin = attr.getMargin_right();
                lp.topMargin = attr.getMargin_top();
                lp.bottomMargin = attr.getMargin_bottom();
                if (attr.isAlign_parent_bottom()) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                if (attr.isAlign_parent_left()) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
                if (attr.isAlign_parent_right()) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                if (attr.isAlign_parent_top()) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }
                if (attr.isCenter_h()) {
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                if (attr.isCenter_v()) {
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                }
                if (!TextUtils.isEmpty(attr.getTo_left_of())) {
                    MXView relative = mxParent.findChildByMXId(attr.getTo_left_of());
                    if (relative == null) {
                        Log.e(TAG, "can not find view id=" + attr.getTo_left_of());
                    } else {
                        lp.addRule(RelativeLayout.LEFT_OF, relative.getId());
                    }
                }
                if (!TextUtils.isEmpty(attr.getTo_right_of())) {
                    MXView relative = mxParent.findChildByMXId(attr.getTo_right_of());
                    if (relative == null) {
                        Log.e(TAG, "can not find view id=" + attr.getTo_right_of());
                    } else {
                        lp.addRule(RelativeLayout.RIGHT_OF, relative.getId());
                    }
                }
                if (!TextUtils.isEmpty(attr.getAbove())) {
                    MXView relative = mxParent.findChildByMXId(attr.getAbove());
                    if (relative == null) {
                        Log.e(TAG, "can not find view id=" + attr.getAbove());
                    } else {
                        lp.addRule(RelativeLayout.ABOVE, relative.getId());
                    }
                }
                if (!TextUtils.isEmpty(attr.getBelow())) {
                    MXView relative = mxParent.findChildByMXId(attr.getBelow());
                    if (relative == null) {
                        Log.e(TAG, "can not find view id=" + attr.getBelow());
                    } else {
                        lp.addRule(RelativeLayout.BELOW, relative.getId());
                    }
                }
                setLayoutParams(lp);
            } else {
                // Absolute parents place the view at x,y with the given width and height; margins
                // and rules are ignored.
                setLayoutParams(attr.getWidth(), attr.getHeight(), attr.getX(), attr.getY());
            }
        }
    }

    public void setLayoutParams(int width, int height, int x, int y) {
        setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
    }

    /**
     * Builds the subtree for node with this view as both container and logical parent.
     */
    public void addView(TreeNode node) {
        addView(node, this);
    }

    /**
     * Each view gets a process-unique int, used both as the Android id (needed by relative-layout
     * rules) and as the default mxId. The view also registers itself as a listener with an
     * MXActivity or MXTabActivity host.
     */
    public MXView(Context context, MXView mxParent) {
        super(context);
        int id = MXUtils.getUniqueInt();
        setId(id);
        this.mxParent = mxParent;
        mxId = String.valueOf(id);

        setBackgroundColor(Color.TRANSPARENT);
        if (context instanceof MXActivity) {
            ((MXActivity) context).addActivityListener(this);
        } else if (context instanceof MXTabActivity) {
            ((MXTabActivity) context).addTabActivityListener(this);
        }
    }

    public MXView getMXParent() {
        return mxParent;
    }

    /**
     * Applies the attributes only; the children are created by addView(TreeNode, MXView).
     */
    public void setTreeNode(TreeNode node) {
        setAttributes(node.getAttr());

    }

    /**
     * Replaces the source and reloads it; a null argument falls back to attr data_src.
     */
    public void loadDataSrc(String dataSrcUrl) {
        setDataSrc(dataSrcUrl);
        loadDataSrc();
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    /**
     * Creates the view for one TreeNode and builds its subtree in this order: notify the host,
     * choose a class from the tag, apply the attributes, register the view with this container,
     * recurse into the children, run onstart, post onready, load data_src, and notify the host
     * again. The view is attached to this layout, while its logical parent is the parent argument.
     */
    public void addView(TreeNode node, MXView parent) {
        if (node != null) {
            BaseAttr attr = node.getAttr();
            MXActivity mxActivity = getMXActivity();
            if (mxActivity != null) {
                mxActivity.onViewInitStart(node);
            }
            MXView view;
            String tag = attr.getTag();
            // Div tags choose a container by scroll flags: both axes, vertical only or horizontal
            // only, then relative, then a plain MXView. Tags that are not recognized also fall
            // back to a plain MXView.
            if (Global.divTags.contains(tag)) {
                DivAttr dAttr = (DivAttr) attr;
                if (dAttr.isScroll_x() && dAttr.isScroll_y()) {
                    view = new MXHVScrollView(getContext(), parent);
                } else if (dAttr.isScroll_y()) {
                    view = new MXScrollView(getContext(), parent);
                } else if (dAttr.isScroll_x()) {
                    view = new MXHScrollView(getContext(), parent);
                } else if (dAttr.isRel()) {
                    view = new MXRelativeView(getContext(), parent);
                } else {
                    view = new MXView(getContext(), parent);
                }
            } else if ("filter".equals(tag)) {
                view = new MXFilter(getContext(), parent);
            } else if ("form".equals(tag)) {
                view = new MXForm(getContext(), parent);
            } else if ("list".equals(tag)) {
                ListAttr lAttr = (ListAttr) attr;
                if (lAttr.isHorizontal()) {
                    view = new MXHListView(getContext(), parent);
                } else {
                    // A vertical list whose height is WRAP_CONTENT gets MXFakeListView instead of
                    // MXListView.
                    if (attr.getHeight() == AbsoluteLayout.LayoutParams.WRAP_CONTENT)
                        view = new MXFakeListView(getContext(), parent);
                    else {
                        view = new MXListView(getContext(), parent);
                    }
                }
            } else if ("dynalist".equals(tag)) {
                view = new MXPullList(getContext(), parent);
            } else if ("waterfall".equals(tag)) {
                view = new MXWaterfall(getContext(), parent);
            } else if ("tab".equals(tag)) {
                view = new MXTab(getContext(), parent);
            } else if ("tabbar".equals(tag)) {
                view = new MXTabBar(getContext(), parent);
            } else if ("tabbutton".equals(tag)) {
                view = new MXTabButton(getContext(), parent);
            } else if ("fw_tabbar".equals(tag)) {
                view = new MXFWTabBar(getContext(), parent);
            } else if ("fw_tabbutton".equals(tag)) {
                view = new MXFWTabButton(getContext(), parent);
            } else if ("fw_button".equals(tag)) {
                view = new MXFWButton(getContext(), parent);
            } else if ("slider".equals(tag)) {
                view = new MXViewPager(getContext(), parent);
            } else if ("album".equals(tag)) {
                view = new MXViewPager(getContext(), parent);
            } else if ("sortbar".equals(tag)) {
                view = new MXSortBar(getContext(), parent);
            } else if ("sortbutton".equals(tag)) {
                view = new MXSortButton(getContext(), parent);
            } else if ("button".equals(tag)) {
                view = new MXButton(getContext(), parent);
            } else if ("img".equals(tag)) {
                ImgAttr imgAttr = (ImgAttr) attr;
                view = new MXImageView(getContext(), parent, imgAttr.isScalable());
            } else if ("text".equals(tag)) {
                view = new MXTextView(getContext(), parent);
            } else if ("richtext".equals(tag)) {
                view = new MXRichText(getContext(), parent);
            } else if ("input".equals(tag)) {
                view = new MXEditText(getContext(), parent);
            } else if ("checkbox".equals(tag)) {
                view = new MXCheckBox(getContext(), parent);
            } else if ("radiobox".equals(tag)) {
                view = new MXRadioBox(getContext(), parent);
            } else if ("switchbutton".equals(tag)) {
                view = new MXSwitchButton(getContext(), parent);
            } else if ("picker".equals(tag)) {
                view = new MXPicker(getContext(), parent);
            } else if ("datepicker".equals(tag)) {
                view = new MXDatePicker(getContext(), parent);
            } else if ("timepicker".equals(tag)) {
                view = new MXTimePicker(getContext(), parent);
            } else if ("web".equals(tag)) {
                view = new MXWebView(getContext(), parent);
            } else if ("img-uploader".equals(tag)) {
                view = new MXImageUploader(getContext(), parent);
            } else if ("checkgroup".equals(tag)) {
                view = new MXCheckGroup(getContext(), parent);
            } else if ("appjumper".equals(tag)) {
                view = new MXAppJumper(getContext(), parent);
            } else if ("button_qr_scan".equals(tag)) {
                view = new MXQRScanButton(getContext(), parent);
            } else if ("img_qr".equals(tag)) {
                view = new MXQRImage(getContext(), parent);
            } else if ("gif".equals(tag)) {
                view = new MXGifView(getContext(), parent);
            } else if ("scratch".equals(tag)) {
                view = new MXScratchView(getContext(), parent);
            } else if ("pagegroup".equals(tag)) {
                view = new MXPageGroup(getContext(), parent);
            } else if ("subpage".equals(tag)) {
                view = new MXPullScrollView(getContext(), parent);
            } else if ("countdown".equals(tag)) {
                view = new MXCountDown(getContext(), parent);
            } else if ("roulette".equals(tag)) {
                view = new MXRoulette(getContext(), parent);
            } else if ("roulette_button".equals(tag)) {
                view = new MXRouletteButton(getContext(), parent);
            } else if ("group_list".equals(tag)) {
                view = new MXGroupListView(getContext(), parent);
            } else {
                view = new MXView(getContext(), parent);
            }
            // Attributes are applied before addView(MXView), because that method keys mapChild by
            // mxId and reads z_order.
            view.setTreeNode(node);
            addView(view);
            // Children of item, group_item, item_header, item_footer and tab nodes are not built
            // here.
            if (!"item".equals(tag) && !"group_item".equals(tag) && !"item_header".equals(tag) && !"item_footer".equals(tag) && !"tab".equals(tag)) {
                List<TreeNode> childList = node.getChildren();
                if (childList != null) {
                    for (TreeNode treeNode : childList) {
                        view.addView(treeNode);
                    }
                }
            }
            // onstart runs once the whole subtree exists. onready runs 300 ms later through this
            // container's message queue.
            view.runOnStart();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.runOnReady();
                }
            }, 300);

            // The new view's own data source is loaded only after its children exist, so the
            // invalidateField that follows a load reaches them.
            String datasrc = attr.getData_src();
            if (!TextUtils.isEmpty(datasrc)) {
                view.setDataSrc(datasrc);
                view.loadDataSrc();
            }

            // A host that is not an MXActivity is assumed to be an MXTabActivity.
            if (getContext() instanceof MXActivity) {
                ((MXActivity) getContext()).onViewInitComplete(view);
            } else {
                ((MXTabActivity) getContext()).onViewInitComplete(view);
            }

        }
    }

    public void resetDataSrc() {
        setDataSrc(attr.getData_src());
    }

    /**
     * A null argument means the attribute's own data_src. The result goes through placeholder
     * substitution against getJson(), with the final flag true for field and div tags.
     */
    public void setDataSrc(String dataSrc) {
        if (dataSrc == null) {
            this.dataSrc = attr.getData_src();
        } else {
            this.dataSrc = dataSrc;
        }
        this.dataSrc = MXUtils.parseClause(this, getJson(), this.dataSrc, Global.fieldTags.contains(attr.getTag()) || Global.divTags.contains(attr.getTag()));
    }

    public Object getData() {
        return null;
    }

    public void loadDataSrc() {
        loadDataSrc(true);
    }

    /**
     * Loads data only for div-tagged views with a non-empty source, in one of three forms. SQL
     * reads the first row into json as {"data":{"content":{column:value}}}, and no rows gives an
     * empty content object. An HTTP descriptor is requested asynchronously. Inline JSON is parsed
     * directly. invalidate controls whether field bindings are reapplied before onload_success
     * runs.
     */
    public void loadDataSrc(boolean invalidate) {
        if (!TextUtils.isEmpty(dataSrc) && Global.divTags.contains(attr.getTag())) {
            Log.d(TAG, "dataSrc=" + dataSrc);
            if (MXUtils.isSql(dataSrc)) {
                if (loadListener != null) {
                    loadListener.onStart();
                }
                String sql = MXUtils.getSql(this.dataSrc);
                Cursor cursor = MXDBHelper.getInstance().query(sql);
                // json is replaced before the query result is read, so a query that returns
                // nothing still leaves an empty content object instead of the previous data.
                json = new JSONObject();
                JSONObject data = new JSONObject();
                JSONObject content = new JSONObject();
                data.put("content", content);
                json.put("data", data);
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            String columnName = cursor.getColumnName(i);
                            String value = cursor.getString(i);
                            content.put(columnName, value);
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (invalidate) {
                    invalidateField();
                }
                runActions(attr.getOnload_success());
                if (loadListener != null) {
                    loadListener.onSuccess();
                }
            } else if (MXUtils.isHttpJson(dataSrc)) {
                if (loadListener != null) {
                    loadListener.onStart();
                }
                // The descriptor is a JSON object with url, method and params. Each param value is
                // sent as a string.
                final String jsonStr = MXUtils.getHttpJson(dataSrc);
                JSONObject jd = JSON.parseObject(jsonStr);
                String url = jd.getString("url");
                String method = jd.getString("method");
                JSONObject params = jd.getJSONObject("params");
                RequestParams rp = new RequestParams();
                if (params != null) {
                    Set keySet = params.keySet();
                    for (Iterator iterator = keySet.iterator(); iterator.hasNext(); ) {
                        String key = (String) iterator.next();
                        rp.put(key, params.getString(key));
                    }
                }
                // The callback runs later, on the HTTP client's schedule, so the flag is copied
                // into a final local.
                final boolean finalInvalidate = invalidate;
                MXHttpClient mxHttpClient = new MXHttpClient();
                TextHttpResponseHandler handler = new TextHttpResponseHandler(getContext()) {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        if (loadListener != null) {
                            loadListener.onFailure();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        // The whole response body becomes json, replacing the previous data,
                        // before the bindings and onload_success run.
                        json = JSON.parseObject(response);
                        if (finalInvalidate) {
                            invalidateField();
                        }
                        runActions(attr.getOnload_success());
                        if (loadListener != null) {
                            loadListener.onSuccess();
                        }
                    }
                };
                // Only the exact lowercase "get" sends a GET; any other method, including none,
                // sends a POST.
                if ("get".equals(method)) {
                    mxHttpClient.get(MXUtils.getHttpUrl(url), rp, handler);
                } else {
                    mxHttpClient.post(MXUtils.getHttpUrl(url), rp, handler);
                }


            } else if (MXUtils.isJson(dataSrc)) {
                if (loadListener != null) {
                    loadListener.onStart();
                }
                // The inline JSON text is extracted, substituted again, and stored back into
                // dataSrc. An object with a "data" key is used as it is. Any other object is
                // wrapped as {"return":"0","detail":"","data":{"content":<object>}}, so both
                // shapes read the same way.
                dataSrc = MXUtils.getJson(dataSrc);
                dataSrc = MXUtils.parseClause(this, dataSrc);
                if (!TextUtils.isEmpty(dataSrc)) {
                    JSONObject jd = JSON.parseObject(dataSrc);
                    if (jd.containsKey("data")) {
                        json = jd;
                    } else {
                        json = new JSONObject();
                        json.put("return", "0");
                        json.put("detail", "");
                        JSONObject data = new JSONObject();
                        data.put("content", jd);
                        json.put("data", data);
                    }
                }
                if (invalidate) {
                    invalidateField();
                }
                runActions(attr.getOnload_success());
                if (loadListener != null) {
                    loadListener.onSuccess();
                }
            }

        }
    }

    // 根据绑定字段更新属性
    public boolean fieldAttribute(String field) {
        // After substitution, field must be a JSON object. The if/else chain applies only the
        // first key it checks that is present, so {"x":"5","hide":true} sets x and ignores hide.
        // It returns false only when the substituted field is empty.
        field = MXUtils.parseClause(this, getJson(), field);
        if (TextUtils.isEmpty(field)) {
            return false;
        } else {
            JSONObject jFields = JSON.parseObject(field);
            // Image and color keys reload the background straight away.
            if (jFields.containsKey("background_image")) {
                String temp = jFields.getString("background_image");
                attr.setBackground_image(temp);
                invalidateBackground();
            } else if (jFields.containsKey("background_image_down")) {
                String temp = jFields.getString("background_image_down");
                attr.setBackground_image_down(temp);
                invalidateBackground();
            } else if (jFields.containsKey("id")) {
                String temp = jFields.getString("id");
                attr.setId(temp);
            } else if (jFields.containsKey("tag")) {
                String temp = jFields.getString("tag");
                attr.setTag(temp);
            } else if (jFields.containsKey("x")) {
                // Numeric values arrive as strings and are parsed with Integer.parseInt, so "5"
                // works and "5.0" throws. Like id, these four geometry keys are only stored and
                // take effect at the next invalidateLayout.
                String temp = jFields.getString("x");
                attr.setX(Integer.parseInt(temp));
            } else if (jFields.containsKey("y")) {
                String temp = jFields.getString("y");
                attr.setY(Integer.parseInt(temp));
            } else if (jFields.containsKey("width")) {
                String temp = jFields.getString("width");
                attr.setWidth(Integer.parseInt(temp));
            } else if (jFields.containsKey("height")) {
                String temp = jFields.getString("height");
                attr.setHeight(Integer.parseInt(temp));
            } else if (jFields.containsKey("background_color")) {
                String temp = jFields.getString("background_color");
                attr.setBackground_color(temp);
                setBackgroundColor(temp);
                invalidateBackground();
            } else if (jFields.containsKey("tile")) {
                Boolean temp = jFields.getBoolean("tile");
                attr.setTile(temp);
            } else if (jFields.containsKey("onclick")) {
                String temp = jFields.getString("onclick");
                attr.setOnclick(temp);
            } else if (jFields.containsKey("data_src")) {
                // A new data source, or any of the clause-valued keys below, triggers
                // invalidateDataSrc, which reloads this view and every descendant whose
                // substituted source qualifies.
                String temp = jFields.getString("data_src");
                attr.setData_src(temp);
                invalidateDataSrc();
            } else if (jFields.containsKey("recalc")) {
                Boolean temp = jFields.getBoolean("recalc");
                attr.setRecalc(temp);
            } else if (jFields.containsKey("rel")) {
                Boolean temp = jFields.getBoolean("rel");
                attr.setRel(temp);
                invalidateLayout();
            } else if (jFields.containsKey("to_left_of")) {
                String temp = jFields.getString("to_left_of");
                attr.setTo_left_of(temp);
                invalidateLayout();
            } else if (jFields.containsKey("to_right_of")) {
                String temp = jFields.getString("to_right_of");
                attr.setTo_right_of(temp);
                invalidateLayout();
            } else if (jFields.containsKey("above")) {
                String temp = jFields.getString("above");
                attr.setAbove(temp);
                invalidateLayout();
            } else if (jFields.containsKey("below")) {
                String temp = jFields.getString("below");
                attr.setBelow(temp);
                invalidateLayout();
            } else if (jFields.containsKey("align_parent_top")) {
                Boolean temp = jFields.getBoolean("align_parent_top");
                attr.setAlign_parent_top(temp);
                invalidateLayout();
            } else if (jFields.containsKey("align_parent_bottom")) {
                Boolean temp = jFields.getBoolean("align_parent_bottom");
                attr.setAlign_parent_bottom(temp);
                invalidateLayout();
            } else if (jFields.containsKey("align_parent_left")) {
                Boolean temp = jFields.getBoolean("align_parent_left");
                attr.setAlign_parent_left(temp);
                invalidateLayout();
            } else if (jFields.containsKey("align_parent_right")) {
                Boolean temp = jFields.getBoolean("align_parent_right");
                attr.setAlign_parent_right(temp);
                invalidateLayout();
            } else if (jFields.containsKey("center_h")) {
                Boolean temp = jFields.getBoolean("center_h");
                attr.setCenter_h(temp);
                invalidateLayout();
            } else if (jFields.containsKey("center_v")) {
                Boolean temp = jFields.getBoolean("center_v");
                attr.setCenter_v(temp);
                invalidateLayout();
            } else if (jFields.containsKey("hide")) {
                Boolean temp = jFields.getBoolean("hide");
                attr.setHide(temp);
                invalidateLayout();
            } else if (jFields.containsKey("onload_success")) {
                String temp = jFields.getString("onload_success");
                attr.setOnload_success(temp);
                invalidateDataSrc();
            } else if (jFields.containsKey("handle_touch")) {
                Boolean temp = jFields.getBoolean("handle_touch");
                attr.setHandle_touch(temp);
                invalidate();
            } else if (jFields.containsKey("z_order")) {
                int temp = jFields.getInteger("z_order");
                attr.setZ_order(temp);
                invalidateLayout();
            } else if (jFields.containsKey("margin_left")) {
                int temp = jFields.getInteger("margin_left");
                attr.setMargin_left(temp);
                invalidateLayout();
            } else if (jFields.containsKey("margin_right")) {
                int temp = jFields.getInteger("margin_right");
                attr.setMargin_right(temp);
                invalidateLayout();
            } else if (jFields.containsKey("margin_top")) {
                int temp = jFields.getInteger("margin_top");
                attr.setMargin_top(temp);
                invalidateLayout();
            } else if (jFields.containsKey("margin_bottom")) {
                int temp = jFields.getInteger("margin_bottom");
                attr.setMargin_bottom(temp);
                invalidateLayout();
            } else if (jFields.containsKey("padding_left")) {
                int temp = jFields.getInteger("padding_left");
                attr.setPadding_left(temp);
                invalidateLayout();
            } else if (jFields.containsKey("padding_right")) {
                int temp = jFields.getInteger("padding_right");
                attr.setPadding_right(temp);
                invalidateLayout();
            } else if (jFields.containsKey("padding_top")) {
                int temp = jFields.getInteger("padding_top");
                attr.setPadding_top(temp);
                invalidateLayout();
            } else if (jFields.containsKey("padding_bottom")) {
                int temp = jFields.getInteger("padding_bottom");
                attr.setPadding_bottom(temp);
                invalidateLayout();
            } else if (jFields.containsKey("callback")) {
                String temp = jFields.getString("callback");
                attr.setCallback(temp);
                invalidateDataSrc();
            } else if (jFields.containsKey("onstart")) {
                String temp = jFields.getString("onstart");
                attr.setOnstart(temp);
                invalidateDataSrc();
            } else if (jFields.containsKey("onready")) {
                String temp = jFields.getString("onready");
                attr.setOnready(temp);
                invalidateDataSrc();
            } else if (jFields.containsKey("onchange")) {
                String temp = jFields.getString("onchange");
                attr.setOnchange(temp);
                invalidateDataSrc();
            } else if (jFields.containsKey("ontouch")) {
                String temp = jFields.getString("ontouch");
                attr.setOntouch(temp);
                invalidateDataSrc();
            } else if (jFields.containsKey("action_map")) {
                String temp = jFields.getString("action_map");
                attr.setAction_map(temp);
                invalidateDataSrc();
            } else if (jFields.containsKey("disable")) {
                // These keys store the value and request a redraw only.
                Boolean temp = jFields.getBoolean("disable");
                attr.setDisable(temp);
                invalidate();
            } else if (jFields.containsKey("use_tables")) {
                String temp = jFields.getString("use_tables");
                attr.setUse_tables(temp);
                invalidate();
            } else if (jFields.containsKey("name")) {
                String temp = jFields.getString("name");
                attr.setName(temp);
                invalidate();
            } else if (jFields.containsKey("count_path")) {
                String temp = jFields.getString("count_path");
                attr.setCount_path(temp);
                invalidate();
            } else if (jFields.containsKey("scale_type")) {
                String temp = jFields.getString("scale_type");
                attr.setScale_type(temp);
                invalidate();
            } else if (jFields.containsKey("nullhide")) {
                // When nullhide is true, the view is hidden if both field and nullhide_field are
                // empty strings and shown otherwise. false only stores the flag and leaves
                // visibility unchanged.
                Boolean temp = jFields.getBoolean("nullhide");
                attr.setNullhide(temp);
                if (true == temp) {
                    if (attr.getField().equals("") && attr.getNullhide_field().equals("")) {
                        setVisibility(GONE);
                    } else {
                        setVisibility(VISIBLE);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Rebuilds the layout params and padding from the current attr values. It has to run after any
     * geometry change in attr for that change to take effect.
     */
    public void invalidateLayout() {
        setLayoutParams(attr);
        setPadding(attr.getPadding_left(), attr.getPadding_top(), attr.getPadding_right(), attr.getPadding_bottom());
    }

    /**
     * A pressed/normal selector is used only when the view is enabled, a down image is set and the
     * tag is not one of the two tab-button tags. Everything else gets a single background, which
     * handleLoadedImage grays when the view is disabled.
     */
    public void invalidateBackground() {
        if (isEnabled() && !TextUtils.isEmpty(attr.getBackground_image_down()) && !"fw_tabbutton".equals(attr.getTag()) && !"tabbutton".equals(attr.getTag())) {
            setBackgroundSelector(attr.getBackground_image(), attr.getBackground_image_down());
        } else {
            setBackground(attr.getBackground_image());
        }
    }

    /**
     * Finds the nearest node, this one included, whose data_src is not null, and reloads it
     * without reapplying its bindings. The listener installed on that node replaces any earlier
     * one and reapplies this view's bindings when the load succeeds.
     */
    public void invalidateData() {
        MXView dataNode = getDataNode();
        dataNode.setLoadListener(new LoadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                invalidateField();
            }

            @Override
            public void onFailure() {
            }
        });
        dataNode.loadDataSrc(false);
    }

    /**
     * Recomputes each node's data source from attr against the current json. Inline-JSON sources
     * reload only when the result differs from the stored dataSrc, while SQL and HTTP sources
     * reload every time. The walk then repeats for every child, depth-first.
     */
    public void invalidateDataSrc() {
        if (attr != null) {
            String dataSrc = attr.getData_src();
            if (!TextUtils.isEmpty(dataSrc)) {
                String temp = MXUtils.parseClause(this, getJson(), dataSrc, (Global.fieldTags.contains(attr.getTag()) || Global.divTags.contains(attr.getTag())));
                if (MXUtils.isJson(temp)) {
                    if (!temp.equals(this.dataSrc)) {
                        loadDataSrc(temp);
                    }
                } else {
                    loadDataSrc(temp);
                }
            }
        }
        Collection values = getMapChild().values();
        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            MXView mxView = (MXView) iterator.next();
            mxView.invalidateDataSrc();
        }
    }

    /**
     * Applies this node's own binding before its children's, so a child that reads the parent's
     * changed state sees it.
     */
    public void invalidateField() {
        fieldAttribute(attr.getField());
        Collection values = getMapChild().values();
        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            MXView mxView = (MXView) iterator.next();
            mxView.invalidateField();
        }
    }

    /**
     * Like invalidateDataSrc, but it substitutes without explicit json and reloads any kind of
     * source only when the substituted text differs from the stored dataSrc.
     */
    public void invalidateInput() {
        if (attr != null) {
            String dataSrc = attr.getData_src();
            if (!TextUtils.isEmpty(dataSrc)) {
                String temp = MXUtils.parseClause(this, dataSrc);
                if (!temp.equals(this.dataSrc)) {
                    setDataSrc(temp);
                    loadDataSrc();
                }
            }
        }
        Collection values = getMapChild().values();
        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            MXView mxView = (MXView) iterator.next();
            mxView.invalidateInput();
        }
    }

    /**
     * "this" returns this view. Every other id is searched across the host activity's whole tree,
     * not just below this view, so the host must be an MXTabActivity or an MXActivity.
     */
    public MXView findViewByMXId(String id) {
        if ("this".equals(id)) {
            return this;
        }
        if (getContext() instanceof MXTabActivity) {
            return ((MXTabActivity) getContext()).findChildByMXId(id);
        } else {
            return ((MXActivity) getContext()).findChildByMXId(id);
        }
    }

    /**
     * Returns the nearest ancestor with the given tag, excluding this view, or null at the root.
     * Ancestors without attributes are skipped but still climbed through.
     */
    public MXView findParentByMXTag(String tag) {
        //向上递归寻找
        MXView result = null;
        MXView parent = getMXParent();
        if (parent != null) {
            BaseAttr attr = parent.getAttr();
            if (attr != null && attr.getTag().equals(tag)) {
                result = parent;
            } else {
                result = parent.findParentByMXTag(tag);
            }
        }
        return result;
    }

    /**
     * Depth-first, parent before children. Matches nested under other matches are included too,
     * and this view itself is never checked.
     */
    public LinkedList findChildListByMXTag(String tag) {
        //向下递归寻找指定tag的view
        LinkedList result = new LinkedList();
        for (Object obj : getMapChild().values()) {
            MXView child = (MXView) obj;
            if (child.getAttr() != null && child.getAttr().getTag().equals(tag)) {
                result.add(child);
            }
            result.addAll(child.findChildListByMXTag(tag));
        }
        return result;
    }

    /**
     * Results are grouped per tag in argument order. The same tag passed twice is searched twice,
     * so its matches appear twice.
     */
    public LinkedList findChildListByMXTags(String... tags) {
        //向下递归寻找指定tag的view
        LinkedList result = new LinkedList();
        for (String tag : tags) {
            for (Object obj : getMapChild().values()) {
                MXView child = (MXView) obj;
                if (child.getAttr() != null && child.getAttr().getTag().equals(tag)) {
                    result.add(child);
                }
                result.addAll(child.findChildListByMXTag(tag));
            }
        }
        return result;
    }

    /**
     * Collects named views depth-first, starting with this view if it has a name. A form can
     * gather the values of these views in tree order.
     */
    public LinkedList findChildListHasName() {
        LinkedList result = new LinkedList();
        if (attr != null && !TextUtils.isEmpty(attr.getName())) {
            result.add(this);
        }
        for (Object obj : getMapChild().values()) {
            MXView child = (MXView) obj;
            result.addAll(child.findChildListHasName());
        }
        return result;
    }

    public void onChange() {
        parseActionsInBackground(attr.getOnchange());
    }

    /**
     * Runs the clause synchronously on the calling thread. Unlike runActions, the whole clause is
     * substituted once before parsing, and each action is substituted again against getJson().
     */
    public void parseActionsInBackground(String clause) {
        if (!TextUtils.isEmpty(clause)) {
            clause = MXUtils.parseClause(this, clause);
            JSONArray jActions = JSON.parseArray(clause);
            if (jActions != null) {
                for (int i = 0; i < jActions.size(); i++) {
                    JSONObject action = jActions.getJSONObject(i);
                    //把\r 换行等换成系统能识别的
                    String oriAction = action.toString().replace("\\r", "\r").replace("\\n", "\n");
                    String newAction = MXUtils.parseClause(this, getJson(), oriAction);
                    performAction(newAction);
                }
            }
        }
    }

    /**
     * Draws the view into an RGB_565 bitmap, so transparency is lost, and writes it to the cache
     * directory under a name taken from attr md5. Every call overwrites the same file. It returns
     * the path, or "" on an IOException. A view that has not been laid out has zero width or
     * height, and createBitmap then throws IllegalArgumentException, which is not caught here.
     */
    public String snapshot() {
        String uri = "";
        try {
            Bitmap screenshot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(screenshot);
            draw(canvas);
            uri = StorageUtils.getCacheDirectory(getContext()) + "/" + attr.getMd5() + ".tmp" + ".png";
            FileOutputStream fos = new FileOutputStream(uri);
            screenshot.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            uri = "";
        }
        return uri;
    }

    /**
     * Same capture with full ARGB_8888 color, written to the external storage root under the app
     * name plus the current millis, so each call makes a new file. The path is shown in a toast.
     */
    public String drawToImage() {
        String uri = "";
        try {
            Bitmap screenshot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenshot);
            draw(canvas);

            uri = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getContext().getString(R.string.app_name) + System.currentTimeMillis() + ".png";
            FileOutputStream fos = new FileOutputStream(uri);
            screenshot.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            ToastBuilder.make(getContext()).setMessage(uri).show();
        } catch (IOException e) {
            e.printStackTrace();
            uri = "";
        }
        return uri;
    }

    /**
     * A null drawable is ignored and the call returns false, so the existing background stays in
     * place.
     */
    public boolean setDrawable(Drawable d) {
        boolean result = false;
        if (d != null) {
            result = true;
            setBackgroundDrawable(d);
        }
        return result;
    }

    /**
     * An empty path keeps the current background. Any other path is loaded asynchronously, from
     * the bundled assets when its URL-encoded hash is listed offline, and applied when loading
     * completes.
     */
    public void setBackground(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            setDrawable(null);
        } else {
            try {
                String realURL = MXUtils.getHttpUrl(imagePath).replaceAll("\\\\/", "/");
                realURL = MXUtils.parseUnicode(realURL);
                String encode = URLEncoder.encode(realURL, "UTF-8");
                int hash = encode.hashCode();
                if (Global.offlineImageHashes.contains(hash)) {
                    ImageLoader.getInstance().loadImage("assets://img/" + hash,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    setDrawable(handleLoadedImage(imageUri, loadedImage));
                                }
                            });
                } else {
                    ImageLoader.getInstance().loadImage(realURL,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    setDrawable(handleLoadedImage(imageUri, loadedImage));
                                }
                            });
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    public void setBackgroundColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of color names, and throws
            // IllegalArgumentException for anything else. An empty string leaves the background
            // unchanged.
            setBackgroundColor(Color.parseColor(color));
        }
    }

    /**
     * Both paths are required; with either one empty nothing happens. The normal image is loaded
     * first, and loadImageDrawable then builds the pressed state from the check value.
     */
    public void setBackgroundSelector(String imagePath, final String check) {
        if (!TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(check)) {
            try {
                String realURL = MXUtils.getHttpUrl(imagePath).replaceAll("\\\\/", "/");
                realURL = MXUtils.parseUnicode(realURL);
                realURL = new String(realURL.getBytes("UTF-8"), "UTF-8");
                String encode = URLEncoder.encode(realURL, "UTF-8");
                int hash = encode.hashCode();
                if (Global.offlineImageHashes.contains(hash)) {
                    imagePath = "assets://img/" + hash;
                    ImageLoader.getInstance().loadImage(imagePath, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    loadImageDrawable(imageUri, check, loadedImage);
                                }
                            }
                    );
                } else {
                    ImageLoader.getInstance().loadImage(realURL, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    loadImageDrawable(imageUri, check, loadedImage);
                                }
                            }
                    );
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The host must be an MXActivity. Dialogs are keyed by mxId, so dismissLoadingDialog closes
     * the one that this view opened.
     */
    public void showLoadingDialog() {
        showLoadingDialog(null);
    }

    public void showLoadingDialog(int msg) {
        ((MXActivity) getContext()).showLoadingDialog(mxId, getContext().getString(msg));
    }

    public void showLoadingDialog(String msg) {
        ((MXActivity) getContext()).showLoadingDialog(mxId, msg);
    }

    public void dismissLoadingDialog() {
        ((MXActivity) getContext()).dismissLoadingDialog(this.mxId);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Acts only on MXEditText instances: it focuses the field, sets its text and asks the input
     * method to show the keyboard.
     */
    public void beginInput(String text) {
        if (this instanceof MXEditText) {
            requestFocus();
            setFocusable(true);
            setFocusableInTouchMode(true);
            ((MXEditText) this).setText(text);
            InputMethodManager inputMgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.showSoftInput(this, 0);
        }
    }

    @Override
    public void onUserChanged() {

    }

    public LoadListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * The base view always passes validation and has no option string.
     */
    public boolean validate() {
        return true;
    }

    public String getOptString() {
        return "";
    }

    @Override
    public void onClick(View v) {
        performMXClick();
    }

    /**
     * Debounces clicks by 300 ms: clicks at 1000 and 1200 ms run once, and a third at 1300 ms runs
     * again. The onclick clause runs, and is then reported as an onclick analytics event with the
     * clause text.
     */
    public void performMXClick() {
        if (System.currentTimeMillis() - lastClickTime >= 300) {
            lastClickTime = System.currentTimeMillis();
            //处理onclick
            String onclick = attr.getOnclick();
            if (!TextUtils.isEmpty(onclick)) {
                runActions(onclick);
                MobclickAgent.onEvent(getContext(), "onclick", onclick.toString());
            }
        }
    }

    /**
     * Inside a tab host the host opens the page. Otherwise a new MXActivity is started with the
     * action as its onclick extra.
     */
    public void startActivity(JSONObject action) {
        MXTabActivity tab = getMXTabActivity();
        if (tab != null) {
            tab.startActivity(action);
        } else {
            Intent intent = new Intent(getContext(), MXActivity.class);
            intent.putExtra("onclick", action.toString());
            getContext().startActivity(intent);
        }
    }

    public void refresh() {
        reloadDataSrc();
    }

    /**
     * Restores the source from attr with fresh substitution before loading, so values substituted
     * earlier are discarded.
     */
    public void reloadDataSrc() {
        resetDataSrc();
        loadDataSrc();
    }

    public BaseAttr getAttr() {
        return attr;
    }

    public String getDataSrc() {
        return dataSrc;
    }

    /**
     * The activity and tab lifecycle callbacks are empty in this class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onActivityAnimEnd() {

    }

    @Override
    public void onActivityAnimStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDbChanged(String tableName) {

    }

    public String getString(String key) {
        // A missing key reads as "". getInt, by contrast, throws NumberFormatException for a
        // missing key.
        String result = (String) fieldValues.get(key);
        return result == null ? "" : result;
    }

    public int getInt(String key) {
        return Integer.parseInt((String) fieldValues.get(key));
    }

    /**
     * Stores numbers as strings. The Object overload also logs the value and stores null as the
     * text "null", while the String overload stores null as it is.
     */
    public MXView put(String key, int value) {
        fieldValues.put(key, String.valueOf(value));
        return this;
    }

    public MXView put(String key, Object value) {
        Log.d(TAG, "put() " + key + "=" + value);
        fieldValues.put(key, String.valueOf(value));
        return this;
    }

    public MXView put(String key, String value) {
        fieldValues.put(key, value);
        return this;
    }

    public MXActivity getMXActivity() {
        // Returns the context only when it is an MXActivity, and null for a tab host or any other
        // context.
        return getContext() instanceof MXActivity ? (MXActivity) getContext() : null;
    }

    /**
     * For an MXActivity, this is its parent activity, which is null when the activity is not
     * embedded in a tab host. For a tab-host context, it is the context itself.
     */
    public MXTabActivity getMXTabActivity() {
        MXTabActivity activity = null;
        if (getContext() instanceof MXActivity) {
            activity = (MXTabActivity) ((MXActivity) getContext()).getParent();
        } else if (getContext() instanceof MXTabActivity) {
            activity = (MXTabActivity) getContext();
        }
        return activity;
    }

    public Map getMapChild() {
        return mapChild;
    }

    @Deprecated
    public MXView getClosestDatasrcNode() {
        // Like getDataNode, except the climb also stops at a field-tagged node that has a binding.
        MXView result = this;
        while (result != null && result.getAttr() != null &&
                result.getAttr().getData_src() == null) {
            if (Global.fieldTags.contains(result.getAttr().getTag()) && !TextUtils.isEmpty(result.getAttr().getField())) {
                break;
            }
            result = result.getMXParent();
        }
        return result;
    }

    /**
     * Returns the nearest node, this one included, whose data_src is not null, or a node without
     * attributes. It returns null if the walk passes the root.
     */
    public MXView getDataNode() {
        MXView result = this;
        while (result != null && result.getAttr() != null &&
                result.getAttr().getData_src() == null) {
            result = result.getMXParent();
        }
        return result;
    }

    public String getFieldString(String key) {
        return MXUtils.getStringFromJson(getJson(), key);
    }

    /**
     * Registers the child under its mxId, replacing any child already held under that key. z_order
     * is used as the child index: -1 appends, and 0 puts the child first, so it is drawn beneath
     * its siblings. An index greater than the child count throws IndexOutOfBoundsException.
     */
    public void addView(MXView mxView) {
        getMapChild().put(mxView.getMXId(), mxView);
        super.addView(mxView, mxView.getAttr().getZ_order());
    }

    /**
     * Plain views are stretched to fill this layout from 0,0, and any params the caller set are
     * discarded. An argument of static type MXView goes to the MXView overload instead.
     */
    @Override
    public void addView(View view) {
        view.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));
        super.addView(view);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidateBackground();
    }

    /**
     * Returns false only when the view with this mxid exists, has a binding, and that binding
     * substitutes to empty. A missing view or an empty binding returns true.
     */
    public boolean isNullHideBind(String mxid) {
        boolean result = true;
        MXView mxView = findViewByMXId(mxid);
        if (mxView != null) {
            String field = mxView.getAttr().getField();
            if (!TextUtils.isEmpty(field)) {
                String value = MXUtils.parseClause(mxView, mxView.getJson(), field);
                if (TextUtils.isEmpty(value)) {
                    result = false;
                }
            }
        }
        return result;
    }

    public boolean isRelative() {
        return relative;
    }

    public void setRelative(boolean relative) {
        this.relative = relative;
    }

    @Deprecated
    public MXView _findViewByMXId(String id) {
        return findChildByMXId(id);
    }

    /*
     *仅寻找下级中的指定mxid的view，否则返回null
     */
    public MXView findChildByMXId(String mxid) {
        // Direct children are checked first, then each child's subtree depth-first. This view
        // itself is never returned, and null means not found.
        MXView result = null;
        if (getMapChild().containsKey(mxid)) {
            result = (MXView) getMapChild().get(mxid);
        } else {
            Collection values = getMapChild().values();
            Iterator iterator = values.iterator();
            while (iterator.hasNext()) {
                MXView mxView = (MXView) iterator.next();
                result = mxView.findChildByMXId(mxid);
                if (result != null) {
                    break;
                }
            }
        }
        return result != null ? result : null;
    }


    public String getMXId() {
        return mxId;
    }

    public void setMXId(String mxId) {
        this.mxId = mxId;
    }

    /**
     * Refreshes the geometry in fieldValues on every draw. Width and height are recorded only when
     * attr does not give a positive size, so placeholders see the measured size. top, left and the
     * pre-API-11 position copies always follow the real layout.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (attr != null) {
            if (attr.getHeight() <= 0) {
                put("height", getHeight());
            }
            if (attr.getWidth() <= 0) {
                put("width", getWidth());
            }
            put("top", getTop());
            put("left", getLeft());
            lastX = getLeft();
            lastY = getTop();
        }

    }

    public void setTouchView(MXView view) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-empty ontouch clause runs and consumes the event. Otherwise a clickable subitem
        // inside a horizontal list reports itself to that list through setTouchView before normal
        // handling.
        if (attr != null) {
            Log.d(TAG, "onTouchEvent tag=" + attr.getTag() + " md=" + attr.getMd5());
            String ontouch = attr.getOntouch();
            if (!TextUtils.isEmpty(ontouch)) {
                runActions(attr.getOntouch());
                return true;
            } else {
                if (attr.getTag().equals("subitem") && !TextUtils.isEmpty(attr.getOnclick())) {
                    MXView parent = findParentByMXTag("list");
                    if (parent != null && ((ListAttr) parent.getAttr()).isHorizontal()) {
                        parent.setTouchView(this);
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public float getX() {
        // From API 11 the framework's property is returned; before that, the last value recorded
        // by the setters or by onDraw.
        return (Build.VERSION.SDK_INT >= 11) ? super.getX() : lastX;
    }

    @Override
    public float getY() {
        return (Build.VERSION.SDK_INT >= 11) ? super.getY() : lastY;
    }

    @Override
    public float getTranslationX() {
        return Build.VERSION.SDK_INT >= 11 ? super.getTranslationX() : this.translationX;
    }

    @Override
    public float getTranslationY() {
        return Build.VERSION.SDK_INT >= 11 ? super.getTranslationY() : this.translationY;
    }

    @Override
    public float getPivotX() {
        return Build.VERSION.SDK_INT >= 11 ? super.getPivotX() : this.pivotX;
    }

    @Override
    public float getPivotY() {
        return Build.VERSION.SDK_INT >= 11 ? super.getPivotY() : this.pivotY;
    }

    @Override
    public float getScaleX() {
        return Build.VERSION.SDK_INT >= 11 ? super.getScaleX() : this.scaleX;
    }

    @Override
    public float getScaleY() {
        return Build.VERSION.SDK_INT >= 11 ? super.getScaleY() : this.scaleY;
    }

    @Override
    public float getRotation() {
        return Build.VERSION.SDK_INT >= 11 ? super.getRotation() : this.rotation;
    }

    @Override
    public float getRotationX() {
        return Build.VERSION.SDK_INT >= 11 ? super.getRotationX() : this.rotationX;
    }

    @Override
    public float getRotationY() {
        return Build.VERSION.SDK_INT >= 11 ? super.getRotationY() : this.rotationY;
    }

    @Override
    public float getAlpha() {
        return Build.VERSION.SDK_INT >= 11 ? super.getAlpha() : this.alpha;
    }

    @Override
    public void setX(float x) {
        // Below API 11, moving the view becomes a translation relative to the last recorded x.
        // With lastX 100, setX(150) sets translationX 50, and 150 then becomes the new reference.
        if (Build.VERSION.SDK_INT >= 11) {
            super.setX(x);
        } else {
            setTranslationX(x - this.lastX);
        }
        this.lastX = x;
    }

    @Override
    public void setY(float y) {
        if (Build.VERSION.SDK_INT >= 11) {
            super.setY(y);
        } else {
            setTranslationY(y - this.lastY);
        }
        this.lastY = y;
    }

    /**
     * Only records the value below API 11, keeping the previous one in lastTranslationX. The
     * horizontal move is shown later, by the animation that setTranslationY starts.
     */
    @Override
    public void setTranslationX(float translationX) {
        if (Build.VERSION.SDK_INT >= 11) {
            super.setTranslationX(translationX);
        }
        this.lastTranslationX = this.translationX;
        this.translationX = translationX;
    }

    @Override
    public void setTranslationY(float translationY) {
        // Below API 11 a zero-duration TranslateAnimation with fill-after applies both axes at
        // once: x from the previous to the current recorded value, and y from the old to the new
        // one.
        if (Build.VERSION.SDK_INT >= 11) {
            super.setTranslationY(translationY);
        } else {
            TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, this.lastTranslationX, Animation.ABSOLUTE, this.translationX,
                    Animation.ABSOLUTE, this.translationY, Animation.ABSOLUTE, translationY);
            animation.setDuration(0);
            animation.setFillAfter(true);
            startAnimation(animation);
        }
        this.translationY = translationY;
    }

    @Override
    public void setPivotX(float pivotX) {
        if (Build.VERSION.SDK_INT >= 11) {
            super.setPivotX(pivotX);
        }
        this.pivotX = pivotX;
    }

    @Override
    public void setPivotY(float pivotY) {
        if (Build.VERSION.SDK_INT >= 11) {
            super.setPivotY(pivotY);
        }
        this.pivotY = pivotY;
    }

    @Override
    public void setScaleX(float scaleX) {
        // Only records the value below API 11. setScaleY animates from lastScaleX to scaleX when
        // it runs.
        if (Build.VERSION.SDK_INT >= 11) {
            super.setScaleX(scaleX);
        }
        this.lastScaleX = this.scaleX;
        this.scaleX = scaleX;
    }

    @Override
    public synchronized void setScaleY(float scaleY) {
        if (Build.VERSION.SDK_INT >= 11) {
            super.setScaleY(scaleY);
        } else {
            // Below API 11 both axes are scaled around the recorded pivot by a zero-duration
            // animation. The animation does not keep its final frame.
            ScaleAnimation scaleAnimation = new ScaleAnimation(this.lastScaleX, this.scaleX,
                    this.scaleY, scaleY,
                    Animation.ABSOLUTE, this.pivotX,
                    Animation.ABSOLUTE, this.pivotY);
            scaleAnimation.setDuration(0);
            startAnimation(scaleAnimation);
        }
        this.scaleY = scaleY;
    }

    @Override
    public void setRotation(float rotation) {
        if (Build.VERSION.SDK_INT >= 11) {
            super.setRotation(rotation);
        } else {
            // Below API 11 the rotation is applied by a zero-duration animation around the
            // recorded pivot, and the rotation copy is updated only on this path.
            RotateAnimation animation = new RotateAnimation(this.rotation, rotation,
                    Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY);
            animation.setDuration(0);
            startAnimation(animation);
            this.rotation = rotation;
        }
    }

    @Override
    public void setRotationX(float rotationX) {
        if (Build.VERSION.SDK_INT >= 11) {
            super.setRotationX(rotationX);
        }
        this.rotationX = rotationX;
    }

    @Override
    public void setRotationY(float rotationY) {
        if (Build.VERSION.SDK_INT >= 11) {
            super.setRotationY(rotationY);
        }
        this.rotationY = rotationY;
    }

    @Override
    public void setAlpha(float alpha) {
        if (Build.VERSION.SDK_INT >= 11) {
            super.setAlpha(alpha);
        } else {
            // Below API 11 the alpha change is shown by a zero-duration AlphaAnimation from the
            // last recorded value.
            AlphaAnimation animation = new AlphaAnimation(this.alpha, alpha);
            animation.setDuration(0);
            startAnimation(animation);
        }
        this.alpha = alpha;
    }
}
