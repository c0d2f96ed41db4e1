/*
 * Serializable holder for an instant-messaging account and the system user and admin it is linked
 * to. It is filled and read only through plain getters and setters, with no checks.
 */
package com.calsalio.agriculture.login.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and instances serialized before the change then fail to read back.
 */
public class ImUserInfoBean implements Serializable {
    /**
     * Numeric fields start at 0 and string fields at null until their setters run.
     */
    private String imUuid;//IM用户的唯一标识
    private String imAppName;//IM的应用名称
    private String imUserId;//IM用户ID
    private String imPassword;//IM用户密码
    private String nickName;//昵称
    private long accountId;//系统用户ID
    private long adminId;//系统管理员ID
    /**
     * Kept as an int; no value range is enforced here.
     */
    private int activated;//IM账号是否激活
    private long createTime;//创建时间

    public long getAccountId() {
        return accountId;
    }

    public int getActivated() {
        return activated;
    }

    public long getAdminId() {
        return adminId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getImAppName() {
        return imAppName;
    }

    public String getImPassword() {
        return imPassword;
    }

    public String getImUserId() {
        return imUserId;
    }

    public String getImUuid() {
        return imUuid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setActivated(int activated) {
        this.activated = activated;
    }

    public void setAdminId(long adminId) {
        this.adminId = adminId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setImAppName(String imAppName) {
        this.imAppName = imAppName;
    }

    public void setImPassword(String imPassword) {
        this.imPassword = imPassword;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public void setImUuid(String imUuid) {
        this.imUuid = imUuid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Lists all nine fields under the label ChatUserInfoBean, with strings in single quotes and
     * numbers bare, e.g. imUuid='u1', accountId=5.
     */
    @Override
    public String toString() {
        return "ChatUserInfoBean{" +
                "imUuid='" + imUuid + '\'' +
                ", imAppName='" + imAppName + '\'' +
                ", imUserId='" + imUserId + '\'' +
                ", imPassword='" + imPassword + '\'' +
                ", nickName='" + nickName + '\'' +
                ", accountId=" + accountId +
                ", adminId=" + adminId +
                ", activated=" + activated +
                ", createTime=" + createTime +
                '}';
    }
}
