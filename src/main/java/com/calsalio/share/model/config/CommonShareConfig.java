/*
 * Holds five on/off switches that say which share targets to show: WeChat, Weibo, WeChat Moments,
 * QQ and QZone. Each getter and setter reads or writes one flag directly, with no checks or side
 * effects.
 */
package com.calsalio.share.model.config;

public class CommonShareConfig {
    /**
     * Every flag starts true, so the no-arg constructor yields a config that shows all five
     * targets.
     */
    private boolean     isShowWeChat         = true;
    private boolean     isShowWeibo          = true;
    private boolean     isShowWechatMoments  = true;
    private boolean     isShowQQ             = true;
    private boolean     isShowQQZone         = true;

    public CommonShareConfig() {
    }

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

    public void setShowQQ(boolean showQQ) {
        isShowQQ = showQQ;
    }

    public void setShowQQZone(boolean showQQZone) {
        isShowQQZone = showQQZone;
    }

    public void setShowWeChat(boolean showWeChat) {
        isShowWeChat = showWeChat;
    }

    public void setShowWechatMoments(boolean showWechatMoments) {
        isShowWechatMoments = showWechatMoments;
    }

    public void setShowWeibo(boolean showWeibo) {
        isShowWeibo = showWeibo;
    }

    /**
     * Arguments run WeChat, Weibo, Moments, QQ, QZone, which differs from the getter order, so a
     * positional mix-up silently swaps two targets.
     */
    public CommonShareConfig(boolean isShowWeChat, boolean isShowWeibo, boolean isShowWechatMoments,  boolean isShowQQ, boolean isShowQQZone) {
        this.isShowWeChat = isShowWeChat;
        this.isShowWeibo = isShowWeibo;
        this.isShowWechatMoments = isShowWechatMoments;
        this.isShowQQ = isShowQQ;
        this.isShowQQZone = isShowQQZone;
    }
}
