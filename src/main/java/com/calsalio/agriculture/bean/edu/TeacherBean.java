/*
 * Holds one teacher's record as a mutable bean whose fields are all boxed numbers or Strings, so
 * every getter may return null until its setter is called. Accessors store and return values
 * unchanged, and toString prints each field, showing unset ones as null. It is Serializable with
 * no declared serialVersionUID, so changing its fields changes the derived ID and breaks reading
 * copies serialized earlier.
 */
package com.calsalio.agriculture.bean.edu;

import java.io.Serializable;

/**
 * 教师信息
 */

public class TeacherBean implements Serializable {

    /**
     * userName is typed Long, not String, and is kept separate from userId. The two are set
     * independently, and nothing relates them.
     */
    private Long userName;
    private String realName;
    private String domainName;
    private String orgName;
    private Long orgId;
    private String positionName;
    private Integer classSize;
    private Long userId;
    /**
     * Unboxing a null classSize or unreadMsgCount into an int, for example to compare it with
     * zero, throws NullPointerException, so a null check must come first.
     */
    private Integer unreadMsgCount;

    public Integer getClassSize() {
        return classSize;
    }

    public String getDomainName() {
        return domainName;
    }

    public Long getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getRealName() {
        return realName;
    }

    public Integer getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public Long getUserId() {
        return userId;
    }

    public Long getUserName() {
        return userName;
    }

    public void setClassSize(Integer classSize) {
        this.classSize = classSize;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setUnreadMsgCount(Integer unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(Long userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "TeacherBean{" +
                "userName=" + userName +
                ", realName='" + realName + '\'' +
                ", domainName='" + domainName + '\'' +
                ", orgName='" + orgName + '\'' +
                ", orgId=" + orgId +
                ", positionName='" + positionName + '\'' +
                ", classSize=" + classSize +
                ", userId=" + userId +
                ", unreadMsgCount=" + unreadMsgCount +
                '}';
    }
}
