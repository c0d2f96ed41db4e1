/*
 * Chooses which of five share targets a share dialog offers. Every flag starts true, and each
 * fluent method sets one flag and returns this for chaining.
 */
package com.calsalio.library.share.bean;

import java.io.Serializable;

public class ShareConfigBean implements Serializable {

    /**
     * With no calls, all five targets show. For example, new
     * ShareConfigBean().showQQZone(false).showWeibo(false) leaves WeChat, WeChat moments and QQ
     * showing.
     */
    private boolean isShowWeChat = true;

    private boolean isShowWeibo = true;

    private boolean isShowWechatMoments = true;

    private boolean isShowQQ = true;

    private boolean isShowQQZone = true;

    public boolean isShowQQ() {
        return isShowQQ;
    }

    public boolean isShowQQZone() {
        return isShowQQZone;
    }

    public boolean isShowWeChat() {
        return isShowWeChat;
    }

    public boolean isShowWechatMoments() {
        return isShowWechatMoments;
    }

    public boolean isShowWeibo() {
        return isShowWeibo;
    }

    public ShareConfigBean showQQ(boolean showQQ) {
        isShowQQ = showQQ;
        return this;
    }

    public ShareConfigBean showQQZone(boolean showQQZone) {
        isShowQQZone = showQQZone;
        return this;
    }

    public ShareConfigBean showWeChat(boolean showWeChat) {
        isShowWeChat = showWeChat;
        return this;
    }

    public ShareConfigBean showWechatMoments(boolean showWechatMoments) {
        isShowWechatMoments = showWechatMoments;
        return this;
    }

    public ShareConfigBean showWeibo(boolean showWeibo) {
        isShowWeibo = showWeibo;
        return this;
    }

    @Override
    public String toString() {
        return "ShareConfigBean{" +
                "isShowWeChat=" + isShowWeChat +
                ", isShowWeibo=" + isShowWeibo +
                ", isShowWechatMoments=" + isShowWechatMoments +
                ", isShowQQ=" + isShowQQ +
                ", isShowQQZone=" + isShowQQZone +
                '}';
    }
}
