/*
 * Decides whether a share platform is usable before it is offered. WeChat is asked through its
 * registered OpenSDK handle, while the QQ family and Weibo are probed by package name through
 * PackageManager. The class also holds the global isShareWeiboFull switch.
 */
package com.calsalio.share.manager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 分享平台可用性检查。
 */
public class CommonShareUtils {
    /**
     * true: Weibo image shares go through the full-screen path (SinaWeibo.sharePicToSinaFull);
     * false (default): the ordinary image share.
     */
    public static boolean isShareWeiboFull = false;

    private static final String PKG_QQ = "com.tencent.mobileqq";
    private static final String PKG_QQ_LITE = "com.tencent.qqlite";
    private static final String PKG_QZONE = "com.qzone";
    private static final String PKG_WEIBO = "com.sina.weibo";

    private CommonShareUtils() {
    }

    /**
     * Whether the platform can take a share now: WeChat needs a registered IWXAPI and the WeChat
     * client installed; QQ/QZone and Weibo need their client installed.
     *
     * @param object the platform handle from HetThirdDelegate.getShareObject (may be null when the
     *               platform was never registered)
     */
    public static boolean isSupport(Context context, CommonSharePlatform platform, Object object) {
        // A null platform and any platform without a case below count as unsupported.
        if (platform == null) {
            return false;
        }
        switch (platform) {
            case WeixinFriend:
            case WeixinFriendCircle:
                // instanceof is also false for null, so a WeChat handle that was never registered
                // reads as unsupported instead of throwing.
                if (!(object instanceof IWXAPI)) {
                    return false;
                }
                IWXAPI api = (IWXAPI) object;
                return api.isWXAppInstalled();
            case QQ_Friend:
            case QQ_Weibo:
                // QQ friend and QQ Weibo accept either the full QQ client or its lite build.
                return isInstalled(context, PKG_QQ) || isInstalled(context, PKG_QQ_LITE);
            case QQ_Zone:
                // QZone accepts the QQ client or the standalone QZone app.
                return isInstalled(context, PKG_QQ) || isInstalled(context, PKG_QZONE);
            case SinaWeibo:
                return isInstalled(context, PKG_WEIBO);
            default:
                return false;
        }
    }

    private static boolean isInstalled(Context context, String pkg) {
        if (context == null) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is not found; the flags
            // value 0 asks for no extra data.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
