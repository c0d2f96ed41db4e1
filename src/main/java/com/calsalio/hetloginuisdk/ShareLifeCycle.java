/*
 * Application lifecycle hook for the login module. In onCreate it registers QQ, WeChat and Sina
 * Weibo with a third-party delegate when share arguments were given, then initialises the login
 * SDK and registers LoginSDK with LibraryService. onTerminate releases the delegate.
 */
package com.calsalio.hetloginuisdk;

import android.app.Application;

import com.calsalio.library.share.ShareArgsBean;
import com.calsalio.sdk.LibraryService;
import com.calsalio.sdk.LifeCycle;
import com.calsalio.share.manager.HetThirdDelegate;

/**
 * 第三方授权
 */
public class ShareLifeCycle implements LifeCycle {
    //分享第三方授权KEY
    private ShareArgsBean shareArgs;
    private HetThirdDelegate thirdDelegate;

    static {
        // Model registration runs when the class is first loaded, before onCreate; init later
        // calls it again.
        HetLoginSDKDelegate.registerModels();
    }

    public ShareLifeCycle(ShareArgsBean shareArgs) {
        this.shareArgs = shareArgs;
        if (null != shareArgs) {
            System.out.println("##uu##tortanex.ShareLifeCycle: config set");
        }
    }

    @Override
    public void onCreate(Application application) {
        // 注册第三方平台
        if (null != shareArgs) {
            // With null share arguments no delegate is built, and onTerminate then has nothing to
            // release.
            thirdDelegate = (new HetThirdDelegate.Builder(application))
                    .registerQQ(shareArgs.getQqAppId(), shareArgs.getQqAppSecret())
                    .registerWeixin(shareArgs.getwXAppId(), shareArgs.getwXAppSecret())
                    .registerSinaWeibo(shareArgs.getSinaAppKey(), shareArgs.getSinaAppSecret(), shareArgs.getSinaRedirectUrl())
                    .create();
        }
        HetLoginSDKDelegate.init(application);
        LibraryService.registerClass(LoginSDK.class);
    }

    @Override
    public void onTerminate() {
        if (thirdDelegate != null) {
            thirdDelegate.releaseResource();
        }
    }
}
