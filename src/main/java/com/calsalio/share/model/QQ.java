/*
 * Builds QQ SDK share parameter Bundles for app, audio, image and image-with-text shares, then
 * passes them to shareToQQ or shareToQQZone. Those two methods post the Tencent share call onto
 * the main thread handler. Each builder writes a share-type key plus title, summary, app name,
 * target and image entries, and some also add an extra flag that either hides the Qzone option or
 * opens it directly. The context given at construction is cast to Activity when the share is
 * launched and is also used to load the result strings, so it must be an Activity. Results come
 * back through the SDK callback and are forwarded to the caller's listener, tagged with the
 * platform of the entry point that was used.
 */
package com.calsalio.share.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.tencent.connect.share.QQShare;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * QQ分享类
 */
public class QQ{
    /**
     * Kept for the object's lifetime; it supplies both the Activity that launches the share screen
     * and the resources for the localized result messages.
     */
    private  Context mContext;
    public QQ(Context context) {
        mContext = context;
    }

    //----- qq分享相关 开始---------------

    /**
     * QQ分享App
     *
     * @param title  标题
     * @param desc   描述
     * @param appName app名称
     * @param imgUrl  图片地址
     */
    public void shareApp(String title, String desc, String appName, String imgUrl,
                         String targetUrl, CommonSharePlatform platform, final Tencent tencent,
                         final ICommonShareListener uiListener) {
        final Bundle mParams = new Bundle();
        mParams.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_APP);
        mParams.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        mParams.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
        mParams.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        mParams.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        mParams.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl);
        // Only QQ_Friend and QQ_Zone send anything here; any other platform value returns without
        // sharing and without calling the listener.
        if (platform == CommonSharePlatform.QQ_Friend) {
            shareToQQ(mParams, tencent, uiListener);
        } else if (platform == CommonSharePlatform.QQ_Zone) {
            shareToQQZone(mParams, tencent, uiListener);
        }

    }

    /**
     * 音乐分享
     *
     * @param title  标题
     * @param desc   描述
     * @param appName app名称
     * @param vedioUrl 音频链接
     * @param imgUrl  图片地址
     */
    public void shareMusic(String title, String desc, String appName, String imgUrl,
                           String targetUrl, String vedioUrl, CommonSharePlatform platform,
                           Tencent tencent, final ICommonShareListener uiListener) {
        final Bundle mParams = new Bundle();
        mParams.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_AUDIO);
        mParams.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        mParams.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
        mParams.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        mParams.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        mParams.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl);
        mParams.putString(QQShare.SHARE_TO_QQ_AUDIO_URL, vedioUrl);
        // Unlike shareApp, audio always goes through shareToQQ, and this extra flag sets the Qzone
        // behaviour: hidden for friends, opened automatically for Qzone. Any other platform leaves
        // the flag unset but still shares to QQ, with callbacks tagged QQ_Friend.
        if (platform == CommonSharePlatform.QQ_Friend) {
            mParams.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        } else if (platform == CommonSharePlatform.QQ_Zone) {
            mParams.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        }
        shareToQQ(mParams, tencent, uiListener);
    }

    /**
     * 单纯分享图片
     *
     * @param shareBean 分享图片实体
     */
    public void sharePicJust(CommonShareBaseBean shareBean, Tencent tencent, final ICommonShareListener uiListener) {
        final Bundle mParams = new Bundle();
        mParams.putString(QQShare.SHARE_TO_QQ_APP_NAME, shareBean.getAppName());
        String imgUrl = shareBean.getImgUrl();
        if (!TextUtils.isEmpty(imgUrl) && (imgUrl.startsWith("http://") || imgUrl.startsWith("https://"))) {
            mParams.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl);
        } else {
            mParams.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgUrl);
        }
        mParams.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        // Every platform other than QQ_Zone takes the branch that hides the Qzone item, and the
        // share itself always goes through shareToQQ.
        if (shareBean.getSharePlatform() == CommonSharePlatform.QQ_Zone) {
            mParams.putInt(QQShare.SHARE_TO_QQ_EXT_INT,
                    QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        } else {
            mParams.putInt(QQShare.SHARE_TO_QQ_EXT_INT,
                    QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        }
        shareToQQ(mParams, tencent, uiListener);
    }

    /**
     * 多图分享/图文分享
     *
     * @param title   标题
     * @param desc    描述
     * @param appName   app名称
     * @param piclist 图片链接地址list
     * @param platform 区分QQ好友/Qzone
     * @param targetUrl 目标地址
     */
    public void sharePicText(String title, String desc, String appName, String[] piclist,
                             String targetUrl, CommonSharePlatform platform, Tencent tencent,
                             final ICommonShareListener uiListener) {

        final Bundle mParams = new Bundle();
        mParams.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        mParams.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        mParams.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
        mParams.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        mParams.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);

        // The friend share carries a single image, so only the first element is used and the rest
        // are ignored. A null or empty array returns early, and the listener is never called.
        if (platform == CommonSharePlatform.QQ_Friend) {
            // 图片地址
            if (piclist == null || piclist.length == 0) {
                return;
            }
            String imgUrl = piclist[0];
            if (!TextUtils.isEmpty(imgUrl) && (imgUrl.startsWith("http://") || imgUrl.startsWith("https://"))) {
                mParams.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, piclist[0]);
            } else {
                mParams.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, piclist[0]);
            }
            shareToQQ(mParams, tencent, uiListener);
        } else if (platform == CommonSharePlatform.QQ_Zone) {
            // Qzone takes the whole array, copied in order into a string ArrayList under the image
            // URL key; for example, three URLs in the array become a three-element list.
            ArrayList<String> list = new ArrayList<String>();
            for (String data : piclist) {
                list.add(data);
            }
            mParams.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, list);
            shareToQQZone(mParams, tencent, uiListener);
        } else if (platform == CommonSharePlatform.QQ_Weibo) {

        }

    }

    /**
     * 分享到QQ
     *
     * @param mParams bundle
     */
    public void shareToQQ(final Bundle mParams, final Tencent tencent, final ICommonShareListener uiListener) {
        // Posting to the main handler lets callers start a share from any thread, since the SDK
        // call opens UI. The bundle and listener are captured and only read when the runnable
        // runs.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQQ((Activity) mContext, mParams, new IUiListener() {
                    @Override
                    public void onCancel() {
                        // Every outcome is reported as QQ_Friend whatever platform the caller
                        // chose, because this method takes no platform parameter; audio and image
                        // shares meant for Qzone are therefore reported as QQ_Friend too.
                        uiListener.onShareCancel(CommonSharePlatform.QQ_Friend, mContext.getResources().getString(R.string.share_result_cancel));
                    }

                    @Override
                    public void onComplete(Object o) {
                        uiListener.onShareSuccess(CommonSharePlatform.QQ_Friend, mContext.getResources().getString(R.string.share_result_success));
                    }

                    @Override
                    public void onError(UiError uiError) {
                        // The SDK's error message is appended straight after the localized failure
                        // text, with no separator between them.
                        uiListener.onShareFialure(CommonSharePlatform.QQ_Friend, mContext.getResources().getString(R.string.share_result_failure) + uiError.errorMessage);
                    }
                });
            }
        });
    }

    /**
     * 分享到QQZone
     *
     * @param mParams bundle
     */
    public void shareToQQZone(final Bundle mParams, final Tencent tencent, final ICommonShareListener uiListener) {
        // Mirrors shareToQQ but calls shareToQzone, and every callback it forwards is tagged
        // QQ_Zone.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQzone((Activity) mContext, mParams, new IUiListener() {
                    @Override
                    public void onCancel() {
                        uiListener.onShareCancel(CommonSharePlatform.QQ_Zone, mContext.getResources().getString(R.string.share_result_cancel));
                    }

                    @Override
                    public void onComplete(Object o) {
                        uiListener.onShareSuccess(CommonSharePlatform.QQ_Zone, mContext.getResources().getString(R.string.share_result_success));
                    }

                    @Override
                    public void onError(UiError uiError) {
                        uiListener.onShareFialure(CommonSharePlatform.QQ_Zone, mContext.getResources().getString(R.string.share_result_failure) + uiError.errorMessage);
                    }
                });
            }
        });
    }

    public void shareToQQWeibo(Bundle bundle, Tencent tencent, final ICommonShareListener uiListener) {

    }
//----- qq分享相关 结束---------------
}
