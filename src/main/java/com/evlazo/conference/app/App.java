/*
 * Application entry point that installs MultiDex when the base context is attached and, in
 * onCreate, stores itself statically before setting up push messaging, a 360dp design-width screen
 * adapter, a custom push notification icon, analytics, social sharing platforms and crash
 * reporting. It also keeps a lazily built HttpProxyCacheServer for video caching, reached through
 * getProxy, and a MainActivity reference set and read by other classes.
 */
package com.evlazo.conference.app;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.leo.magic.screen.MagicScreenAdapter;

import com.danikula.videocache.HttpProxyCacheServer;
import com.tencent.bugly.crashreport.CrashReport;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.MainActivity;
import com.evlazo.conference.utils.MyFileNameGenerator;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class App extends MultiDexApplication {
    private HttpProxyCacheServer proxy;

    /**
     * Casts the application context to App, so the context must belong to this application; the
     * cache server is built on the first call and reused afterwards.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        App app = (App) context.getApplicationContext();
        HttpProxyCacheServer p= app.proxy;
        if (p == null) {
            p = app.newProxy();
            app.proxy = p;
        }
        return p;
    }

    private HttpProxyCacheServer newProxy() {
        // The maximum cache size is 1024*1024*1024 = 1,073,741,824 bytes (1 GiB), which fits in an
        // int, and cache file names come from MyFileNameGenerator.
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 1024)
                .fileNameGenerator(new MyFileNameGenerator())
                .build();
    }


    /**
     * Assigned in onCreate; until then it is null.
     */
    static App app;

    /**
     * Returns the instance stored by onCreate, or builds and keeps a new App if none has been
     * stored yet.
     */
    public static App getApp() {
        if (app == null) {
            app = new App();
        }
        return app;
    }

    private MainActivity mainActivity;

    public void setActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored before the SDK setup so getApp returns this instance during and after onCreate.
        app = this;
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        MagicScreenAdapter.initDesignWidthInDp(360);

        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.drawable.notifi_icon_ori;
        // Registers the builder under id 1, whose status bar icon is notifi_icon_ori.
        JPushInterface.setPushNotificationBuilder(1, builder);

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY"
                , "umeng", 1, "");
        UMConfigure.setLogEnabled(true);
        {
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
            //微信appSecret
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");//自己的Key
            PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
        }

        // Crash reporting starts with its debug flag set to false.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so that classes in secondary dex files can
        // be found once onCreate starts.
        MultiDex.install(this);
    }

}
