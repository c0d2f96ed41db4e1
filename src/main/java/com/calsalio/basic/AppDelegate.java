/*
 * Static entry point that initialises the basic library: init or initHttp stores the Application,
 * sets up OkHttp through AppNetDelegate, starts Fresco when present, and fetches a network
 * timestamp on a background thread for TokenManager. The selected server (test, pre, release,
 * itest) is kept as a "switchNet" string in an ACache. loadHost, the is*Host checks, savaHostType
 * and the switchNet1 dialog all read or write that one entry. When the entry is missing, the host
 * checks fall back to matching the prefix of AppGlobalHost's current host. Database setup is
 * forwarded to AppSqliteDelegate.
 */
package com.calsalio.basic;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.calsalio.basic.base.NetWorkSwitchActivity;
import com.calsalio.basic.base.helper.INetWorkChangeCallback;
import com.calsalio.basic.base.helper.INetWorkChangeListener;
import com.calsalio.basic.base.helper.InternetManager;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.UserLoginStatusManager;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.ProductData;
import com.calsalio.basic.model.StrategyBean;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.DateTimeUtils;
import com.calsalio.basic.utils.ImagePipelineConfigUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;

import java.util.HashSet;
import java.util.Set;

import rx.functions.Action1;

/**
 * @ClassName: AppDelegate
 * @Description: 应用基础库委托类
 */
public class AppDelegate {
    /**
     * Set by init and initHttp. The private initActiveAndroid falls back to it when no Application
     * is passed, and startToAddImei and switchNet1 use it to re-initialise OkHttp.
     */
    private static Application   app;
    /**
     * Created lazily by whichever of loadHost, init, initHttp or switchNet1 runs first. It holds
     * the "switchNet" server flag, which takes precedence over the configured host.
     */
    private static ACache  appAcache;

    private static Set<Class> activeAndroidModelClasses = new HashSet<>();

    /**
     * 添加自定义的表名
     *
     * @param newClass 继承Model类
     */
    public static void addModelClass(Class... newClass) {
        AppSqliteDelegate.addModelClass(newClass);
    }

    /**
     * 获取应用上下文
     *
     * @return 应用上下文
     */
    public static Context getAppContext() {
        // Returns null until init or initHttp has stored an Application.
        return null == app ? null : app.getApplicationContext();
    }

    /**
     * 返回当前接入的是正式，预发布还是测试环境
     *
     * @return host type, 0:正式 1:预发布 2:测试
     */
    public static int getHostType() {
        // Holds the value loadHost last wrote: 0 for release, 1 for pre, 2 for test. It stays
        // unchanged when loadHost matches none of these.
        return AppConstant.hostType;
    }

    /**
     * 获取 Http 版本号
     *
     * @return v1, v2, ...
     */
    public static String getHttpVersion() {
        return AppNetDelegate.getHttpVersion();
    }

    /**
     * 获取策略
     * <p>
     *
     * @param strategy 策略名称
     */
    public static void getStrategy(String strategy) {
        // Fires the request and returns at once; the result arrives in the subscriber callbacks.
        Api.getInstance().getStrategy(strategy)
                .subscribe(new Action1<ApiResult<StrategyBean>>() {
                    @Override
                    public void call(ApiResult<StrategyBean> result) {
                        // The strategy is stored only on code 0 with a non-empty getHetTest value.
                        // Any other response leaves the previous "strategy" preference in place.
                        if (null != result && result.getCode() == 0 && null != result.getData() && !TextUtils
                                .isEmpty(result.getData().getHetTest())) {
                            SharePreferencesUtil.putString(getAppContext(), "strategy", result.getData().getHetTest());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Logc.error(e.getMessage(),false);
                    }
                });

    }

    /**
     * 判断是否依赖了 Facebook Fresco 类库
     *
     * @return {@code true} 是<br> {@code false} 否
     */
    private static boolean hasFresco() {
        // Checks the classpath by name, so the result is false when the Fresco classes are not
        // packaged.
        try {
            Class.forName("com.facebook.drawee.backends.pipeline.Fresco");
            return true;
        } catch (ClassNotFoundException ignored) {
            ;
        }
        return false;
    }

    /**
     * 应用基础库初始化
     * <p>
     *
     * @param application 返回当前应用
     */
    public static void init(Application application) {
        // Calls loadHost first so the chosen host is applied before OkHttp is configured. loadHost
        // also creates appAcache, so the null check below finds it already set.
        app = application;
        loadHost(application);
        AppNetDelegate.initOkHttps(application);
        initFacebook();
        if (appAcache == null) {
            appAcache = ACache.get(getAppContext());
        }

        // Runs on its own thread so init returns without waiting for the time lookup. The
        // timestamp reaches TokenManager whenever the lookup finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Long netTime = DateTimeUtils.getNetTime();
                TokenManager.getInstance().setTimestamp(netTime);
            }
        }).start();

    }

    /**
     * Uses the default database name and version with the stored Application.
     */
    public static void initActiveAndroid() {
        initActiveAndroid(app);
    }

    public static void initActiveAndroidRelative(int version) {
        // Treats the argument as an offset from the default. For example, passing 2 opens the
        // database at AppSqliteDelegate.DB_VERSION + 2.
        initActiveAndroid(app, null, AppSqliteDelegate.DB_VERSION + version);
    }

    /**
     * 初始化 Fresco
     */
    private static void initFacebook() {
        // Skipped when init or initHttp has not yet stored an Application or when Fresco is not on
        // the classpath.
        if (null != app && hasFresco()) {
            Fresco.initialize(app, ImagePipelineConfigUtils.getDefaultImagePipelineConfig(app));
        }
    }

    /**
     * 应用基础库初始化
     */
    public static void initHttp(Application application) {
        // Unlike init, this does not call loadHost, so a saved "switchNet" flag is not applied. It
        // also configures OkHttp through initOkHttp, which skips the setCertificates step that
        // initOkHttps performs.
        app = application;
        AppNetDelegate.initOkHttp(application);
        initFacebook();
        if (appAcache == null) {
            appAcache = ACache.get(getAppContext());
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Long netTime = DateTimeUtils.getNetTime();
                TokenManager.getInstance().setTimestamp(netTime);
            }
        }).start();

    }

    public static void isOpenPlatform(boolean openPlatform) {
        // Only a true argument is written, so passing false leaves IS_OPEN_PLATFORM at its current
        // value.
        if (openPlatform) {
            AppNetDelegate.IS_OPEN_PLATFORM = openPlatform;
        }
    }

    /**
     * 是否预发布服务器
     * <p/>
     *
     * @return true:是预发布服务器, false:不是预发布服务器
     */
    public static boolean isPreHost() {
        // A saved "switchNet" flag decides the answer, compared case-insensitively. For example,
        // "PRE" gives true even if the current host is the release host.
        if (null != appAcache && null != appAcache.getAsString("switchNet")) {
            return appAcache.getAsString("switchNet").equalsIgnoreCase("pre");
        }
        // With no saved flag, the answer depends on the current host's prefix, and a null host
        // gives false.
        return null != AppGlobalHost.getHost() ? AppGlobalHost.getHost().startsWith(AppGlobalHost.PRE_HOST) : false;
    }

    /**
     * 是否正式服务器
     * <p/>
     *
     * @return true:是正式服务器, false:不是正式服务器
     */
    public static boolean isReleaseHost() {
        if (null != appAcache && null != appAcache.getAsString("switchNet")) {
            return appAcache.getAsString("switchNet").equalsIgnoreCase("release");
        }
        return null != AppGlobalHost.getHost() ? AppGlobalHost.getHost().startsWith(AppGlobalHost.RELEASE_HOST) : false;
    }

    /**
     * 是否测试服务器
     * <p/>
     *
     * @return true:是测试服务器, false:不是测试服务器
     */
    public static boolean isTestHost() {
        if (null != appAcache && null != appAcache.getAsString("switchNet")) {
            return appAcache.getAsString("switchNet").equalsIgnoreCase("test");
        }
        return null != AppGlobalHost.getHost() ? AppGlobalHost.getHost().startsWith(AppGlobalHost.TEST_HOST) : false;
    }

    /**
     * Hosts the debug settings can switch to: release, pre-release, test, iTest, and slot 4 for a
     * host typed by hand.
     */
    public static final HostConfig[] HOST_CONFIGS = {
            new HostConfig("release", AppGlobalHost.RELEASE_HOST),
            new HostConfig("pre", AppGlobalHost.PRE_HOST),
            new HostConfig("test", AppGlobalHost.TEST_HOST),
            new HostConfig("itest", System.getProperty(AppGlobalHost.HOST_PROPERTY + ".itest", AppGlobalHost.baseHost())),
            new HostConfig("custom", null)};

    /**
     * The name field matches the "switchNet" flag values. host is not final so the custom slot,
     * which starts as null, can be filled in later.
     */
    public static class HostConfig {
        public final String name;
        public String host;

        HostConfig(String name, String host) {
            this.name = name;
            this.host = host;
        }
    }

    /**
     * 是否iTest服务器; same rule as isTestHost.
     */
    public static boolean isItestHost() {
        if (null != appAcache && null != appAcache.getAsString("switchNet")) {
            return appAcache.getAsString("switchNet").equalsIgnoreCase("itest");
        }
        // With no saved flag, the current host is matched against the itest entry in HOST_CONFIGS
        // rather than an AppGlobalHost constant.
        return null != AppGlobalHost.getHost() && AppGlobalHost.getHost().startsWith(HOST_CONFIGS[3].host);
    }

    /**
     * 加载域名
     * <p/>
     *
     * @param context 上下文
     */
    public static void loadHost(Context context) {
        if (appAcache == null) {
            appAcache = ACache.get(context);
        }
        // A non-empty saved flag selects the host. A flag such as "itest", or any other
        // unrecognised value, leaves both hostType and the host unchanged.
        String switchNet = appAcache.getAsString("switchNet");
        if (!TextUtils.isEmpty(switchNet)) {
            if (switchNet.equalsIgnoreCase("test")) {
                AppConstant.hostType = 2;
                setHost(AppGlobalHost.TEST_HOST);
            } else if (switchNet.equalsIgnoreCase("pre")) {
                AppConstant.hostType = 1;
                setHost(AppGlobalHost.PRE_HOST);
            } else if (switchNet.equalsIgnoreCase("release")) {
                AppConstant.hostType = 0;
                setHost(AppGlobalHost.RELEASE_HOST);
            }

        } else {
            // With no saved flag, the current host's prefix is normalised to the matching constant
            // and hostType is set to match.
            if (null != AppGlobalHost.getHost()) {
                if (AppGlobalHost.getHost().startsWith(AppGlobalHost.TEST_HOST)) {
                    AppConstant.hostType = 2;
                    setHost(AppGlobalHost.TEST_HOST);
                } else if (AppGlobalHost.getHost().startsWith(AppGlobalHost.PRE_HOST)) {
                    AppConstant.hostType = 1;
                    setHost(AppGlobalHost.PRE_HOST);
                }

                // This is a separate if rather than an else-if, so a host that matches both the
                // test or pre prefix and the release prefix ends up as release with hostType 0.
                if (AppGlobalHost.getHost().startsWith(AppGlobalHost.RELEASE_HOST)) {
                    AppConstant.hostType = 0;
                    setHost(AppGlobalHost.RELEASE_HOST);
                }

            }

        }

    }

    /**
     * 在顶层 Activity 被销毁的时候，清理掉必要的资源
     */
    public static void onTerminate() {
        //shut down Facebook Fresco
        if (hasFresco()) {
            // Shuts down Fresco, the database, the login status manager, the network-change
            // manager and the RxBus events, in that order.
            Fresco.shutDown();
        }
        AppSqliteDelegate.onTerminate();
        UserLoginStatusManager.getInstance().onTerminate();
        InternetManager.getInstnce().release();
        AppNetDelegate.onTerminate();
    }

    /**
     * 保存域名
     * <p/>
     */
    public static void savaHostType(String host) {
        // Nothing is stored until loadHost, init, initHttp or switchNet1 has created the cache.
        // The stored value is what loadHost and the is*Host checks read on the next run.
        if (appAcache != null) {
            appAcache.put("switchNet", host);
        }
    }

    /**
     * 设置APPID
     *
     * @param appId 应用ID
     */
    public static void setAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        AppConstant.APPID = appId;
    }

    /**
     * 设置最新APPID和APP_SECRET
     *
     * @param appId     应用ID
     * @param appSecret 应用秘钥
     */
    public static void setAppIdInfo(String appId, String appSecret) {
        // The secret is written only when the app ID is non-empty. A non-empty ID with an empty
        // secret updates the ID alone.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        AppConstant.APPID = appId;
        if (TextUtils.isEmpty(appSecret)) {
            return;
        }
        AppConstant.APP_SECRET = appSecret;
    }

    /**
     * 设置APPSECRET
     *
     * @param appSecret 应用秘钥
     */
    public static void setAppSecret(String appSecret) {
        if (TextUtils.isEmpty(appSecret)) {
            return;
        }
        AppConstant.APP_SECRET = appSecret;
    }

    /**
     * 设置数据库名称
     *
     * @param databaseName 数据库名称
     */
    public static void setDatabaseName(String databaseName) {
        AppSqliteDelegate.setDatabaseName(databaseName);
    }

    /**
     * 设置数据库版本号
     *
     * @param databaseVersion 数据库版本号
     */
    public static void setDatabaseVersion(int databaseVersion) {
        AppSqliteDelegate.setDatabaseVersion(databaseVersion);
    }

    /**
     * 设置域名
     *
     * @param host 域名地址
     */
    public static void setHost(String host) {
        // Always uses the HTTPS setter. Empty or null input is ignored.
        if (TextUtils.isEmpty(host)) {
            return;
        }

        AppGlobalHost.setHostHttps(host);
    }

    /**
     * 设置http域名
     *
     * @param host 域名地址
     */
    public static void setHostHttp(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }

        AppGlobalHost.setHostHttp(host);
    }

    /**
     * 设置https域名
     *
     * @param host 域名地址
     */
    public static void setHostHttps(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }

        AppGlobalHost.setHostHttps(host);
    }

    public static void startToAddImei(String imei) {
        // Handles the response under the same rule as getStrategy, storing the strategy under the
        // same "strategy" preference key.
        Api.getInstance().addImei(imei).subscribe(new Action1<ApiResult<StrategyBean>>() {
            @Override
            public void call(ApiResult<StrategyBean> result) {
                if (null != result && result.getCode() == 0 && null != result.getData() && !TextUtils.isEmpty(result.getData().getHetTest())) {
                    SharePreferencesUtil.putString(getAppContext(), "strategy", result.getData().getHetTest());
                    // After a new strategy is stored, OkHttp is configured again through
                    // initOkHttps with the Application saved at init.
                    AppNetDelegate.initOkHttps(app);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Logc.error(e.getMessage(),false);
            }
        });

    }

    /**
     * 切换网络接口
     * <p/>
     *
     * @param context 上下文
     */
    public static void switchNet(Context context, String host) {
        // Passes the host only as the "host" extra; no listener or callback is set here.
        Intent it = new Intent(context, NetWorkSwitchActivity.class);
        it.putExtra("host", host);
        context.startActivity(it);
    }

    /**
     * 切换网络接口
     *
     * @param context  上下文
     * @param callback 返回
     */
    public static void switchNet1(Context context, final Handler.Callback callback) {
        if (null == appAcache) {
            appAcache = ACache.get(AppDelegate.getAppContext());
        }
        //开始列出选择接口的列表
        AlertDialog.Builder netLoadingDlg = new AlertDialog.Builder(context);
        // The item order fixes the mapping in onClick: index 0 is test, index 1 is pre, and any
        // other index is release.
        netLoadingDlg.setItems(new String[]{ context.getString(R.string.common_basic_test_address),
                            context.getString(R.string.common_basic_pre_address),
                            context.getString(R.string.common_basic_product_address) },
                                          new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   //先设置好相对应的域名，再将标记保存在ACache缓存中
                                   if (0 == which) {
                                       setHost(AppGlobalHost.TEST_HOST);
                                       appAcache.put("switchNet", "test");
                                   } else if (1 == which) {
                                       setHost(AppGlobalHost.PRE_HOST);
                                       appAcache.put("switchNet", "pre");
                                   } else {
                                       setHost(AppGlobalHost.RELEASE_HOST);
                                       appAcache.put("switchNet", "release");
                                   }
                                   if (null != callback) {
                                       // The callback receives the flag just saved ("test", "pre"
                                       // or "release") in message.obj, before the network managers
                                       // are released.
                                       Message message = Message.obtain();
                                       message.obj = appAcache.getAsString("switchNet");
                                       callback.handleMessage(message);
                                   }
                                   //保存成功后，释放掉，网络访问模块的所有请求，再切换域名，并重新初始化网络访问框架
                                   OkHttpManager.release();
                                   RetrofitManager.release();
                                   // Rebuilds the client through initOkHttp, which skips the
                                   // setCertificates step that init performs through initOkHttps.
                                   AppNetDelegate.initOkHttp(app);
                                   dialog.dismiss();
                               }
                           });
        netLoadingDlg.show();

    }

    public static void initActiveAndroid(Application app) {
        // Passing -1 makes the private overload fall back to AppSqliteDelegate.DB_VERSION.
        initActiveAndroid(app, null, -1);
    }

    public static void initActiveAndroid(int db_version) {
        // Passing a null Application makes the private overload use the one stored by init or
        // initHttp.
        initActiveAndroid(null, null, db_version);
    }

    public static void initActiveAndroid(String db_name, int db_version) {
        initActiveAndroid(app, db_name, db_version);
    }

    public static void switchNet(Context context, String host, INetWorkChangeListener netWorkChangeListener) {
        Intent it = new Intent(context, NetWorkSwitchActivity.class);
        it.putExtra("host", host);
        // The listener is handed over through a static field on NetWorkSwitchActivity, so each
        // call replaces the previous listener.
        NetWorkSwitchActivity.listener = netWorkChangeListener;
        context.startActivity(it);
    }

    /**
     * Any negative version selects the default, but 0 is passed through unchanged. For example,
     * initActiveAndroid(5) opens the default database name at version 5 with the stored
     * Application.
     */
    private static void initActiveAndroid(@Nullable Application app, @Nullable String db_name, int db_version) {
        // ProductData is registered on every call, before the database is initialised.
        addModelClass(ProductData.class);
        AppSqliteDelegate.initActiveAndroid(app == null ? AppDelegate.app : app, db_name == null ? AppSqliteDelegate.DB_NAME : db_name,
                                            db_version < 0 ? AppSqliteDelegate.DB_VERSION : db_version
                                           );
    }

    public static void switchNet(Context context, String host, INetWorkChangeCallback netWorkChangeCallback) {
        Intent it = new Intent(context, NetWorkSwitchActivity.class);
        it.putExtra("host", host);
        // Uses a separate static field from the listener overload, so setting the callback leaves
        // any listener set earlier in place.
        NetWorkSwitchActivity.netWorkChangeCallback = netWorkChangeCallback;
        context.startActivity(it);
    }
}
