/*
 * Serializable bean for the QQ and QZone settings: two share switches, a login switch, and order
 * values kept as strings. HetShareSDKConfigUtils fills one from built-in defaults or the asset XML
 * and passes it to HetShareDBHelper.save; its property names match the column constants in
 * BaseTable and TableModel.QQ.
 */
package com.calsalio.share.model.config;

import java.io.Serializable;

public class QQShareModel implements Serializable {
    /**
     * Starts at 0 until set_Id is called.
     */
    private int             _Id;
    /**
     * Held as text; HetShareSDKConfigUtils puts "3" here when the XML gives no shareId.
     */
    private String          qqOrderId;        // QQ的排序值
    private String          qqZoneOrderId;    // qq空间的排序值
    private boolean         doShare;
    private boolean         doQQZoneShare;
    /**
     * Starts false in the built-in config, while the WeChat and Sina login switches start true.
     */
    private boolean         doQQLogin;        // qq登录
    private String          qqLoginId;        // qq登录的 order

    public QQShareModel() {
    }

    public String getQqLoginId() {
        return qqLoginId;
    }

    public String getQqOrderId() {
        return qqOrderId;
    }

    public String getQqZoneOrderId() {
        return qqZoneOrderId;
    }

    public int get_Id() {
        return _Id;
    }

    public boolean isDoQQLogin() {
        return doQQLogin;
    }

    public boolean isDoQQZoneShare() {
        return doQQZoneShare;
    }

    public boolean isDoShare() {
        return doShare;
    }

    public void setDoQQLogin(boolean doQQLogin) {
        this.doQQLogin = doQQLogin;
    }

    public void setDoQQZoneShare(boolean doQQZoneShare) {
        this.doQQZoneShare = doQQZoneShare;
    }

    public void setDoShare(boolean doShare) {
        this.doShare = doShare;
    }

    public void setQqLoginId(String qqLoginId) {
        this.qqLoginId = qqLoginId;
    }

    public void setQqOrderId(String qqOrderId) {
        this.qqOrderId = qqOrderId;
    }

    public void setQqZoneOrderId(String qqZoneOrderId) {
        this.qqZoneOrderId = qqZoneOrderId;
    }

    public void set_Id(int _id) {
        this._Id = _id;
    }

    /**
     * Leaves out the login switch and login id, so log output won't show them.
     */
    @Override
    public String toString() {
        return "QQShareModel{" +
                "_Id=" + _Id +
                ", qqOrderId='" + qqOrderId + '\'' +
                ", qqZoneOrderId='" + qqZoneOrderId + '\'' +
                ", doShare=" + doShare +
                ", doQQZoneShare=" + doQQZoneShare +
                '}';
    }
}
