/*
 * Callback for an asynchronous thumbnail load: success hands over the bitmap, while failure
 * carries nothing, so the caller picks its own fallback.
 */
package com.calsalio.share.listener;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.BaseMediaObject;

/**
 * 分享缩略图加载回调（网络或本地图片）。mediaObject is the Weibo media object the bitmap was put
 * on, or null when the loader has no media object (plain network load).
 */
public interface ILoadNetImage {

    void loadImageSuccess(Bitmap resource, BaseMediaObject mediaObject);

    void loadImageFailure();
}
