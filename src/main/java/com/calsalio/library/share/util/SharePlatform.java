/*
 * Lists the six share targets that PlatformShareListener callbacks identify.
 */
package com.calsalio.library.share.util;

public enum SharePlatform {
    WeixinFriend,
    WeixinFriendCircle,
    QQ_Friend,
    QQ_Zone,
    QQ_Weibo,
    SinaWeibo;
}
