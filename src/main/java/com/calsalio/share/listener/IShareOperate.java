/*
 * One method per content type, each taking the matching model bean and an untyped platform handle.
 * An implementation casts the handle to the SDK type of the platform it serves, so passing a
 * handle of the wrong platform fails inside the implementation.
 */
package com.calsalio.share.listener;

import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWXMini;
import com.calsalio.share.model.CommonShareWebpage;

/**
 * 分享操作接口。The second argument of each method is the platform's SDK handle as returned by
 * HetThirdDelegate.getShareObject: IWXAPI for WeChat, Tencent for QQ, IWeiboShareAPI for Weibo.
 */
public interface IShareOperate {

    void sharePic(CommonShareBaseBean shareBaseBean, Object object);

    void shareText(CommonShareTextOnly shareTextOnly, Object object);

    void shareWebPage(CommonShareWebpage shareWebpage, Object object);

    void shareMusic(CommonShareMusic commonShareMusic, Object object);

    void shareVideo(CommonShareVideo commonShareVideo, Object object);

    void shareWXMini(CommonShareWXMini commonShareWXMini, Object object);
}
