/*
 * Process-wide setup for the H5 SDK. init registers the JS bridge implementation with
 * LibraryService, starts X5 core initialization on the application context, and stores the
 * required app sign in shared preferences. The cache methods forward to WebviewCacheManager, which
 * H5WebViewController reads when it configures a WebView, so cache settings must be made before
 * setupWebView runs.
 */
package com.calsalio.h5.sdk.biz;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.library.hfive.js.JsBridgeImpl;
import com.calsalio.log.Logc;
import com.calsalio.sdk.LibraryService;
import com.tencent.smtt.sdk.QbSdk;

/**
 * H5SDK的基础配置类
 */
public class HetH5SdkBaseManager {

    private final String logTag = logTagPrefix + HetH5SdkBaseManager.class.getSimpleName();


    private static HetH5SdkBaseManager instance = null;
    /**
     * Public and mutable, and H5WebViewController reads it when each controller builds its log
     * tag.
     */
    public static String logTagPrefix = "heth5sdk";

    private HetH5SdkBaseManager() {
    }

    public static HetH5SdkBaseManager getInstance() {
        if (instance == null) {
            synchronized (HetH5SdkBaseManager.class) {
                if (instance == null) {
                    instance = new HetH5SdkBaseManager();
                }
            }
        }
        return instance;
    }


    /**
     * tbs content initialization and activation
     */
    private void initX5Environment(Context mContext) {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Logc.info("app", " onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {}
        };
        // The application context is passed, so X5 initialization does not hold a reference to the
        // caller's activity.
        QbSdk.initX5Environment(mContext.getApplicationContext(), cb);
    }


    /**
     * 配置web缓存
     */
    public void setupWebviewCache(Context context) {
        WebviewCacheManager.getInstance().init(context);
    }


    /**
     * 初始化配置
     */
    public void init(Context mContext, String appSign) {
        LibraryService.registerClass(JsBridgeImpl.class);
        initX5Environment(mContext);

        // The app sign is checked only after bridge registration and X5 initialization have
        // started, so a missing sign throws with both already done.
        if (TextUtils.isEmpty(appSign)) {
            Logc.error(logTag, "appSign null");
            throw new IllegalArgumentException("appSign is null");
        }
        SharePreferencesUtil.putString(mContext, "CURRENT_APP_SIGN", appSign);
    }

    /**
     * 设置web是否允许缓存
     */
    public void setCacheEnabled(boolean enabled) {
        WebviewCacheManager.getInstance().setCacheEnabled(enabled);
    }


}
