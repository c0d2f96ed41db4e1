/*
 * Application subclass whose onCreate wires the app's shared services in a fixed order. It sets
 * the global context, crash handler, delegate, router and downloader, then the interceptor's base
 * URLs and the token supplier. Next it starts the library life-cycles through
 * LibraryLifeCycleManager, then sets the global loading views and an activity callback.
 * onTerminate shuts the life-cycles down before the delegate.
 */
package com.calsalio.agriculture;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.LibraryLifeCycleManager;
import com.calsalio.agriculture.except.CrashHandler;
import com.calsalio.agriculture.helper.AppTokenSupplier;
import com.calsalio.agriculture.login.cyclefragment.AppCycleFragmentHelper;
import com.calsalio.basic.AppDelegate;
import com.calsalio.bluetoothoperate.BluetoothLifeCycle;
import com.calsalio.demo.DemoLibraryLifeCycle;
import com.calsalio.device.DeviceLifeCycle;
import com.calsalio.agriculture.impl.LoadingImpl;
import com.calsalio.agriculture.impl.RefreshLoadingImpl;
import com.calsalio.h5.sdk.H5SdkBindLifeCycle;
import com.calsalio.hetlogmanagersdk.LogManagerLifeCycle;
import com.calsalio.hetsettingsdk.SettingLifeCycle;
import com.calsalio.http.constant.HttpConstant;
import com.calsalio.http.interceptor.MoreBaseUrlInterceptor;
import com.calsalio.http.manager.HostManager;
import com.calsalio.http.params.TokenHelper;
import com.calsalio.library.share.ShareArgsBean;
import com.calsalio.message.sdk.MsgLifeCycle;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.share.ShareLifeCycle;
import com.calsalio.tencentsdk.TencentLifeCycle;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;
import com.calsalio.version.lib.VersionLifeCycle;
import com.dev.bind.ui.HeTBindUILifeCycle;
import com.liulishuo.filedownloader.FileDownloader;
import com.tortanex.core.CommonConfig;

/**
 * The app's start: the shared context, the account/device cloud and HTTP stack (AppDelegate), the
 * router, the hosts of the business API, the library life-cycles that register the library services,
 * and the upgrade-notice fragment on every activity. The launcher is welcome.WelcomeActivity.
 */
public class AgricultureApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CommonConfig.setContext(this);
        CrashHandler.getInstance().register();
        AppDelegate.init(this);
        ARouter.init(this);
        FileDownloader.setup(this);
        // Each putBaseUrl call pairs a key with a base URL read from HostManager; CTWING_KEY and
        // PLANT_LIGHT_KEY get the same host URL.
        MoreBaseUrlInterceptor.getInstance()
                .putBaseUrl(HttpConstant.CTWING_KEY, HostManager.getInstance().getHostUrl())
                .putBaseUrl(HttpConstant.IMAGE_UPLOAD_KEY, HostManager.getInstance().getDeviceHost())
                .putBaseUrl(HttpConstant.MOVE_KEY, HostManager.getInstance().getYs7ApiUrl())
                .putBaseUrl(HttpConstant.PLANT_LIGHT_KEY, HostManager.getInstance().getHostUrl());
        // The token supplier is in place before any library life-cycle below starts.
        TokenHelper.getInstance().setToken(new AppTokenSupplier());
        LibraryLifeCycleManager manager = LibraryLifeCycleManager.getInstance();
        // init runs before any registration, so each registerLifeCycle call below starts its
        // life-cycle at once, in call order.
        manager.init(this);
        manager.registerLifeCycle(LogManagerLifeCycle.class);
        manager.registerLifeCycle(BluetoothLifeCycle.class);
        // The platforms' keys of this app, the same placeholders InitializeService registers WeChat with.
        ShareArgsBean shareArgs = new ShareArgsBean()
                .weixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET")
                .QQ("YOUR_QQ_APP_ID", "YOUR_QQ_APP_SECRET")
                .sinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "YOUR_WEIBO_REDIRECT_URL");
        // These two ShareLifeCycle classes share a simple name but are different classes. The
        // manager's per-class check therefore lets both through, and both receive the same share
        // arguments.
        manager.registerLifeCycle(new ShareLifeCycle(shareArgs));
        manager.registerLifeCycle(new com.calsalio.hetloginuisdk.ShareLifeCycle(shareArgs));
        manager.registerLifeCycle(SettingLifeCycle.class);
        manager.registerLifeCycle(TencentLifeCycle.class);
        manager.registerLifeCycle(VersionLifeCycle.class);
        manager.registerLifeCycle(MsgLifeCycle.class);
        manager.registerLifeCycle(DemoLibraryLifeCycle.class);
        manager.registerLifeCycle(DeviceLifeCycle.class);
        // The H5 pages sign their requests with the app's id.
        manager.registerLifeCycle(new H5SdkBindLifeCycle(BuildConfig.APPLICATION_ID));
        manager.registerLifeCycle(HeTBindUILifeCycle.class);
        RefreshLoadingManager.getInstance().setRefreshLoader(new RefreshLoadingImpl());
        CommonCusLoadingManager.getInstance().setCustomLoading(new LoadingImpl());
        // Only onActivityCreated does work; the other callbacks are required by the interface and
        // left empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Runs for every activity created after this registration; activities created
                // earlier are not covered.
                AppCycleFragmentHelper.attachToLifeCycle(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public void onTerminate() {
        // Library life-cycles end first, last started first, and then the delegate, which was
        // initialised before them. Android calls onTerminate only in emulated processes, so on
        // real devices this teardown does not run.
        LibraryLifeCycleManager.getInstance().onTerminate();
        AppDelegate.onTerminate();
        super.onTerminate();
    }
}
