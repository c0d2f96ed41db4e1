/*
 * Holds a second shape of authentication result as a mutable bean: organization details, a token,
 * URLs and a nested user bean, all set and read through plain accessors with no validation. Its
 * top-level numeric fields are boxed, so each is null until set, while the nested UserInfoBean
 * uses primitives that default to 0. toString prints every top-level field and embeds the nested
 * bean's own toString.
 */
package com.calsalio.agriculture.bean.edu;

import java.io.Serializable;

public class EduAuthBeanB implements Serializable {

    /**
     * classSize and dataPermission are Integer, so reading either into an int while it is still
     * unset, as in a comparison, throws NullPointerException.
     */
    private Integer classSize;
    private Integer dataPermission;
    private String domainName;
    /**
     * This is a Long here, whereas EduAuthBean uses a primitive long for the same-named field.
     * Code that moves values from this bean to that one must handle null before unboxing.
     */
    private Long orgId;
    private String orgName;
    private String positionName;
    private String systemUrl;
    private String token;
    /**
     * The user bean is stored by reference, so edits to the object returned by getUserInfo show up
     * in this bean.
     */
    private UserInfoBean userInfo;

    public Integer getClassSize() {
        return classSize;
    }

    public Integer getDataPermission() {
        return dataPermission;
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

    public String getSystemUrl() {
        return systemUrl;
    }

    public String getToken() {
        return token;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setClassSize(Integer classSize) {
        this.classSize = classSize;
    }

    public void setDataPermission(Integer dataPermission) {
        this.dataPermission = dataPermission;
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

    public void setSystemUrl(String systemUrl) {
        this.systemUrl = systemUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "EduAuthBeanB{" +
                "userInfo=" + userInfo +
                ", orgName='" + orgName + '\'' +
                ", domainName='" + domainName + '\'' +
                ", orgId=" + orgId +
                ", token='" + token + '\'' +
                ", systemUrl='" + systemUrl + '\'' +
                ", classSize=" + classSize +
                ", positionName='" + positionName + '\'' +
                ", dataPermission=" + dataPermission +
                '}';
    }

    /**
     * It is static and Serializable, so it can be built on its own and serialized along with the
     * outer bean. Its primitive orgId and userId read as 0 until set, and this orgId is not tied
     * to the outer Long orgId.
     */
    public static class UserInfoBean implements Serializable {

        private String avatar;
        private long orgId;
        private String realname;
        private long userId;
        private int userType;
        private String username;

        public String getAvatar() {
            return avatar;
        }

        public long getOrgId() {
            return orgId;
        }

        public String getRealname() {
            return realname;
        }

        public long getUserId() {
            return userId;
        }

        public int getUserType() {
            return userType;
        }

        public String getUsername() {
            return username;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setOrgId(long orgId) {
            this.orgId = orgId;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        @Override
        public String toString() {
            // Unlike the outer toString, every numeric value here prints as a number and never as
            // null, because these fields are primitives.
            return "UserInfoBean{" +
                    "userId=" + userId +
                    ", username='" + username + '\'' +
                    ", realname='" + realname + '\'' +
                    ", orgId=" + orgId +
                    ", userType=" + userType +
                    ", avatar='" + avatar + '\'' +
                    '}';
        }
    }
}
