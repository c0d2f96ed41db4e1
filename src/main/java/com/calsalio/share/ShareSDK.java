/*
 * Implements the library's share controller on top of the delegate. init binds an activity and
 * creates the share operate, the activity-result proxy and a ShareManager; the show methods then
 * open either a platform dialog or a share activity. Platform events from those screens arrive at
 * one shared adapter, which converts the module's platform enum to the library's and forwards each
 * event to the listener stored by the last show call. init must run before any show or result
 * call, because those calls read the fields it sets.
 */
package com.calsalio.share;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.library.share.ShareController;
import com.calsalio.library.share.bean.ShareConfigBean;
import com.calsalio.library.share.listener.PlatformShareListener;
import com.calsalio.share.dialog.CommonShareDialog;
import com.calsalio.share.dialog.HetShareActivity;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonShareOperate;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.config.CommonShareConfig;
import com.calsalio.share.utils.CommonShareProxy;
import com.calsalio.share.utils.HetShareBridge;

public class ShareSDK implements ShareController {

    /**
     * Delegate singleton, set in init; it stays null until then, which makes destroy a no-op.
     */
    private HetThirdDelegate mShareManager;
    private CommonShareDialog mShareDialog;
    private Activity activity;
    private CommonShareProxy mShareProxy;
    /**
     * Handed to the listener in onShareRequest so it can carry out the share for the chosen
     * platform.
     */
    private ShareManager shareManager;
    /**
     * Replaced by every show call. The adapter reads it when a callback fires, so events go to the
     * most recent listener and are dropped while it is null.
     */
    private PlatformShareListener shareListener;
    /**
     * Maps each common platform to the library platform; an unmatched value leaves it null. Some
     * callbacks are forwarded to a listener method with a different name; see each call.
     */
    private ICommonShareListener commonShareListener = new ICommonShareListener() {
        @Override
        public void onShareCancel(CommonSharePlatform platform, String msg)
        {
            com.calsalio.library.share.util.SharePlatform mPlatform = null;
            switch (platform) {
                case WeixinFriend:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.WeixinFriend;
                    break;
                case WeixinFriendCircle:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.WeixinFriendCircle;
                    break;
                case QQ_Friend:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.QQ_Friend;
                    break;
                case QQ_Zone:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.QQ_Zone;
                    break;
                case QQ_Weibo:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.QQ_Weibo;
                    break;
                case SinaWeibo:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.SinaWeibo;
                    break;
            }
            // A cancel has no callback of its own and is reported through onShareResult, the same
            // callback that success uses.
            if (shareListener != null) {
                shareListener.onShareResult(mPlatform, msg);
            }
        }

        @Override
        public void onShareFialure(CommonSharePlatform platform, String msg)
        {
            com.calsalio.library.share.util.SharePlatform mPlatform = null;
            switch (platform) {
                case WeixinFriend:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.WeixinFriend;
                    break;
                case WeixinFriendCircle:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.WeixinFriendCircle;
                    break;
                case QQ_Friend:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.QQ_Friend;
                    break;
                case QQ_Zone:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.QQ_Zone;
                    break;
                case QQ_Weibo:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.QQ_Weibo;
                    break;
                case SinaWeibo:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.SinaWeibo;
                    break;
            }
            if (shareListener != null) {
                // Failure is reported as onShareError.
                shareListener.onShareError(mPlatform, msg);
            }
        }

        @Override
        public void onShareSuccess(CommonSharePlatform platform, String msg)
        {
            com.calsalio.library.share.util.SharePlatform mPlatform = null;
            switch (platform) {
                case WeixinFriend:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.WeixinFriend;
                    break;
                case WeixinFriendCircle:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.WeixinFriendCircle;
                    break;
                case QQ_Friend:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.QQ_Friend;
                    break;
                case QQ_Zone:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.QQ_Zone;
                    break;
                case QQ_Weibo:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.QQ_Weibo;
                    break;
                case SinaWeibo:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.SinaWeibo;
                    break;
            }
            if (shareListener != null) {
                // Success is reported as onShareResult.
                shareListener.onShareResult(mPlatform, msg);
            }
        }

        @Override
        public void onStartShare(CommonSharePlatform platform)
        {
            com.calsalio.library.share.util.SharePlatform mPlatform = null;
            switch (platform) {
                case WeixinFriend:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.WeixinFriend;
                    break;
                case WeixinFriendCircle:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.WeixinFriendCircle;
                    break;
                case QQ_Friend:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.QQ_Friend;
                    break;
                case QQ_Zone:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.QQ_Zone;
                    break;
                case QQ_Weibo:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.QQ_Weibo;
                    break;
                case SinaWeibo:
                    mPlatform = com.calsalio.library.share.util.SharePlatform.SinaWeibo;
                    break;
            }
            if (shareListener != null) {
                // The start of a share becomes a request carrying the ShareManager built in init,
                // so before init the listener receives null here.
                shareListener.onShareRequest(mPlatform, shareManager);
            }
        }
    };


    @Override
    public void destroy()
    {
        if (mShareManager != null) {
            mShareManager.releaseResource();
        }
    }

    @Override
    public Object getShareListener()
    {
        // Returns the adapter itself, typed as Object by the interface, for hosts that route
        // platform callbacks to it.
        return commonShareListener;
    }

    @Override
    public void hideShareDialog()
    {
        // Dropping the reference after dismissing makes the next showShareDialog build a fresh
        // dialog with its new config. A dialog that is not showing is kept.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
            mShareDialog = null;
        }
    }


    @Override
    public void init(Activity activity)
    {
        // The operate and the proxy are built from this activity, and both show methods later use
        // this stored field.
        this.activity = activity;

        mShareManager = HetThirdDelegate.getInstance();
        // Sets the operate on the shared delegate singleton, so the operate from the most recent
        // init is the one in use.
        mShareManager.setShareOperate(new CommonShareOperate(activity));
        mShareProxy = new CommonShareProxy(activity);
        shareManager = new ShareManager();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Still null before init, in which case results are ignored.
        if (this.mShareProxy != null) {
            mShareProxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showShareActivity(PlatformShareListener shareListener)
    {
        this.shareListener = shareListener;
        // The adapter is registered with the bridge before the activity starts, so events from
        // that screen reach this controller.
        HetShareBridge.init().registerShareListener(commonShareListener);
        HetShareActivity.show(activity);
    }

    @Override
    public void showShareDialog(ShareConfigBean shareConfigBean, PlatformShareListener shareListener)
    {
        this.shareListener = shareListener;
        // Without a config bean the default CommonShareConfig is used; its platform flags are
        // copied only from a given bean.
        CommonShareConfig commonShareConfig = new CommonShareConfig();
        if (shareConfigBean != null) {
            commonShareConfig.setShowQQ(shareConfigBean.isShowQQ());
            commonShareConfig.setShowQQZone(shareConfigBean.isShowQQZone());
            commonShareConfig.setShowWeChat(shareConfigBean.isShowWeChat());
            commonShareConfig.setShowWechatMoments(shareConfigBean.isShowWechatMoments());
            commonShareConfig.setShowWeibo(shareConfigBean.isShowWeibo());
        }

        // The config and adapter are used only when the dialog is built. While an existing dialog
        // is kept, a new config has no effect until hideShareDialog clears it.
        if (mShareDialog == null) {
            mShareDialog = new CommonShareDialog(activity, commonShareConfig, commonShareListener);
        }
        // Set on every call, including for a reused dialog, so the dialog always holds the
        // delegate fetched by the latest init.
        mShareDialog.setShareManager(mShareManager);

        // Calling again while the dialog is already showing only swaps the stored listener.
        if (!mShareDialog.isShowing()) {
            mShareDialog.show();
        }
    }
}
