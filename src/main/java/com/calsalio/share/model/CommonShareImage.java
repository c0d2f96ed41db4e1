/*
 * Image-share payload that adds nothing to the base bean; its exact class keeps it unequal to
 * other share types.
 */
package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 图片分享封装类
 * 定义图片的分享参数类，分享图片时使用
 */

public class CommonShareImage extends CommonShareBaseBean {
    public CommonShareImage() {
    }

    public CommonShareImage(CommonSharePlatform platform) {
        super(platform);
    }
}
