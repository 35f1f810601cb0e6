/*
 * Sets up process-wide services once at application start, in a fixed order within onCreate. It
 * first copies the app icon into the cache directory, then initializes device info, preferences,
 * the database helper, the crash handler, error reporting, the MX number, and the social login
 * tokens copied into Global. After that come the image loader, which uses the same cache
 * directory, then push, the Lua runtime and finally User.
 */
package com.pribebex.misi20150909;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.pribebex.library.JNI;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.MXUtils;
import com.pribebex.misi20150909.utils.PreferenceUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.SinaWeiboUtils;
import com.tencent.weibo.sdk.android.api.util.TencentWeiboUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.keplerproject.luajava.Lua;

public class MXApplication extends Application {
    private static final String TAG = MXApplication.class.getSimpleName();

    /**
     * Writes R.drawable.icon as icon.png into the cache directory; an I/O failure is printed and
     * startup continues.
     */
    private void saveIconToCache() {
        try {
            BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.icon);
            String iconPath = StorageUtils.getCacheDirectory(this) + "/icon.png";
            FileOutputStream fileOut = new FileOutputStream(iconPath);
            drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 90, fileOut);
            fileOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        saveIconToCache();

        // 1. 初始化设备信息
        MXUtils.initDeviceInfo(this);

        // 2. 初始化首选项
        PreferenceUtils.init(this);
        // Sets push acceptance to "1" only when nothing has been saved, so an earlier choice is
        // kept.
        if (TextUtils.isEmpty(PreferenceUtils.getString("accept_push")))
            PreferenceUtils.save("accept_push", "1");

        // 3.初始化数据库
        MXDBHelper.getInstance().init(this);

        // 4. 初始化异常捕获代理
        CrashHandler.getInstance().init(this);

        // 6. 友盟统计错误日志
        MobclickAgent.onError(this);

        // 7. 初始化牧信号
        MXUtils.initMXNumber(this);

        // 8. 新浪微博模块初始化
        Oauth2AccessToken token = SinaWeiboUtils.readAccessToken(MXApplication.this);
        // Tokens read from the SDKs' storage are put into Global so other code reads them from
        // there.
        Global.put("weibo_sina_token", token.getToken());
        Global.put("weibo_sina_myid", token.getUid());

        // 9. 腾讯微博模块初始化
        String TOKEN = TencentWeiboUtils.getSharePersistent(this, "ACCESS_TOKEN");
        Global.put("weibo_tencent_token", TOKEN);
        Global.put("weibo_tencent_appkey", JNI.getTencentWeiboAppKey());
        Global.put("weibo_tencent_openid", TencentWeiboUtils.getSharePersistent(this, "OPEN_ID"));
        Global.put("weibo_tencent_myid", TencentWeiboUtils.getSharePersistent(this, "NAME"));

        // 10. 加载图片缓存框架
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).build();

        File cacheDir = StorageUtils.getCacheDirectory(this);
        // Memory cache capped at 100 MB and disk cache unbounded in the cache directory; only one
        // size of each image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheSize(100 * 1024 * 1024) // 100M
                .discCache(new UnlimitedDiscCache(cacheDir)).defaultDisplayImageOptions(options)
                .denyCacheImageMultipleSizesInMemory().writeDebugLogs().build();
        ImageLoader.getInstance().init(config);

        // 12. 初始化极光推送
        JPushInterface.init(this);

        // 13. 初始化Lua
        Lua.init(this);

        // 14. 初始化用户信息
        User.init(this);

    }
}
