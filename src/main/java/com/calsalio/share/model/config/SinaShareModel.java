/*
 * Serializable bean for the Sina Weibo settings: one share switch with its order value and one
 * login switch with its login id, both ids held as strings. HetShareSDKConfigUtils fills it and
 * saves it through HetShareDBHelper.
 */
package com.calsalio.share.model.config;

import java.io.Serializable;

public class SinaShareModel implements Serializable {
    private int             _Id;
    /**
     * Set to "4", and the login id to "1", when the XML leaves them out or empty.
     */
    private String          shareId;        // 分享的排序值
    private boolean         doShare;
    private boolean         doLogin;
    private String          sinaLoginId;        // 登录的id

    public SinaShareModel() {
    }

    public String getShareId() {
        return shareId;
    }

    public String getSinaLoginId() {
        return sinaLoginId;
    }

    public int get_Id() {
        return _Id;
    }

    public boolean isDoLogin() {
        return doLogin;
    }

    public boolean isDoShare() {
        return doShare;
    }

    public void setDoLogin(boolean doLogin) {
        this.doLogin = doLogin;
    }

    public void setDoShare(boolean doShare) {
        this.doShare = doShare;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setSinaLoginId(String sinaLoginId) {
        this.sinaLoginId = sinaLoginId;
    }

    public void set_Id(int _id) {
        this._Id = _id;
    }

    /**
     * Omits the login fields.
     */
    @Override
    public String toString() {
        return "SinaShareModel{" +
                "_Id=" + _Id +
                ", shareId='" + shareId + '\'' +
                ", doShare=" + doShare +
                '}';
    }
}
