/*
 * Lifecycle hook for the share module. It keeps the share config given at construction, builds the
 * third-party delegate from the config's QQ, Weixin and Sina Weibo credentials in onCreate, and
 * registers ShareManager and ShareSDK with LibraryService. onTerminate releases the delegate only
 * if onCreate built one.
 */
package com.calsalio.share;

import android.app.Application;

import com.calsalio.library.share.ShareArgsBean;
import com.calsalio.sdk.LibraryService;
import com.calsalio.sdk.LifeCycle;
import com.calsalio.share.manager.HetThirdDelegate;

public class ShareLifeCycle implements LifeCycle {

    private HetThirdDelegate mSDKDelegate;
    private ShareArgsBean args;

    public ShareLifeCycle(ShareArgsBean configBean)
    {
        args = configBean;
        if (configBean != null) {
            // Notes on standard out that a config was given, without its contents.
            System.out.println("##uu##tortanex.ShareLifeCycle: config set");
        }
    }

    @Override
    public void onCreate(Application application)
    {
        if (args != null) {
            mSDKDelegate = new HetThirdDelegate.Builder(application)
                    .registerQQ(args.getQqAppId(), args.getQqAppSecret())
                    .registerWeixin(args.getwXAppId(), args.getwXAppSecret())
                    .registerSinaWeibo(args.getSinaAppKey(), args.getSinaAppSecret(),
                            args.getSinaRedirectUrl())
                    .create();


        }
        // Runs even without a config. ShareManager is keyed by ShareAction and ShareSDK by
        // ShareController, their first declared interfaces, so both lookups succeed even when no
        // delegate was built.
        LibraryService.registerClass(ShareManager.class);
        LibraryService.registerClass(ShareSDK.class);
    }

    @Override
    public void onTerminate()
    {
        if (mSDKDelegate != null) {
            mSDKDelegate.releaseResource();
        }
    }

}
