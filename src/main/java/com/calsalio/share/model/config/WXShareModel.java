/*
 * Serializable bean for the WeChat settings, covering chat sharing, Moments sharing and WeChat
 * login. Each target has its own switch and an order value held as a string; in
 * HetShareSDKConfigUtils the WeChat tag sets the chat and login fields, and the WechatMoments tag
 * sets only the two Moments fields.
 */
package com.calsalio.share.model.config;

import java.io.Serializable;

public class WXShareModel implements Serializable {
    private int             _Id;
    /**
     * Set to "1", Moments to "0" and the login id to "0" when the XML gives no value.
     */
    private String          wxOrderId;        // 微信的排序值
    private String          momentsOrderId;    // 朋友圈的排序值
    private boolean         doShare;
    private boolean         doMomentsShare;
    private boolean         doLogin;
    private String          wxLoginId;        // 微信登录的id

    public WXShareModel() {
    }

    public String getMomentsOrderId() {
        return momentsOrderId;
    }

    public String getWxLoginId() {
        return wxLoginId;
    }

    public String getWxOrderId() {
        return wxOrderId;
    }

    public int get_Id() {
        return _Id;
    }

    public boolean isDoLogin() {
        return doLogin;
    }

    public boolean isDoMomentsShare() {
        return doMomentsShare;
    }

    public boolean isDoShare() {
        return doShare;
    }

    public void setDoLogin(boolean doLogin) {
        this.doLogin = doLogin;
    }

    public void setDoMomentsShare(boolean doMomentsShare) {
        this.doMomentsShare = doMomentsShare;
    }

    public void setDoShare(boolean doShare) {
        this.doShare = doShare;
    }

    public void setMomentsOrderId(String momentsOrderId) {
        this.momentsOrderId = momentsOrderId;
    }

    public void setWxLoginId(String wxLoginId) {
        this.wxLoginId = wxLoginId;
    }

    public void setWxOrderId(String wxOrderId) {
        this.wxOrderId = wxOrderId;
    }

    public void set_Id(int _id) {
        this._Id = _id;
    }

    /**
     * Omits doLogin and wxLoginId.
     */
    @Override
    public String toString() {
        return "WXShareModel{" +
                "_Id=" + _Id +
                ", wxOrderId='" + wxOrderId + '\'' +
                ", momentsOrderId='" + momentsOrderId + '\'' +
                ", doShare=" + doShare +
                ", doMomentsShare=" + doMomentsShare +
                '}';
    }
}
