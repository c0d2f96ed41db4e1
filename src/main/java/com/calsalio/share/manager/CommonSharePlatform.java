package com.calsalio.share.manager;

/**
 * <p>
 * Description : 分享目标平台
 * </p>
 */

public enum CommonSharePlatform {

    /**
     * Weixin targets are the only ones gated by the availability check.
     */
    WeixinFriend,//微信（朋友）

    WeixinFriendCircle,//微信(朋友圈)

    QQ_Friend,//qq(好友)

    QQ_Zone,//QQ(空间)

    QQ_Weibo,//QQ(微博)

    SinaWeibo,//微博(新浪)

}
