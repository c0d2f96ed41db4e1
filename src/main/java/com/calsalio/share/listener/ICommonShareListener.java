/*
 * Callbacks for one share's life: one start call for the tapped platform, then one of success,
 * failure or cancel carrying the platform and a message.
 */
package com.calsalio.share.listener;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 分享回调：开始分享、成功、失败、取消。
 * The share dialog calls onStartShare when a platform tile is tapped; the platform answers (WeChat
 * response, QQ IUiListener, Weibo callback) arrive as success, failure or cancel with a message to
 * show.
 */
public interface ICommonShareListener {

    void onStartShare(CommonSharePlatform sharePlatform);

    void onShareSuccess(CommonSharePlatform sharePlatform, String info);

    /**
     * 分享失败（方法名沿用既有拼写）
     */
    void onShareFialure(CommonSharePlatform sharePlatform, String info);

    /**
     * info can be an empty string; CommonShareProxy passes one for every QQ cancel.
     */
    void onShareCancel(CommonSharePlatform sharePlatform, String info);
}
