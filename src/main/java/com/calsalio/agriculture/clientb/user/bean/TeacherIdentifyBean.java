/*
 * Read-only serializable model. It has only getters and no constructor taking values, so fields
 * keep their defaults, 0 or null, unless filled by other means such as reflection.
 */
package com.calsalio.agriculture.clientb.user.bean;

import java.io.Serializable;

/**
 * One teacher identity of the caller on the school platform (/v5/app/educommon/teacher/identitys):
 * the school (org) and the position held there, listed among the work organisations.
 */
public class TeacherIdentifyBean implements Serializable {
    private long userId;
    private String realName;
    private String domainName;
    private long orgId;
    private String orgName;
    private String positionName;
    /**
     * Counts read as 0 when not filled.
     */
    private int classSize;
    private int unreadMsgCount;

    public long getUserId() {
        return userId;
    }

    public String getRealName() {
        return realName;
    }

    public String getDomainName() {
        return domainName;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPositionName() {
        return positionName;
    }

    public int getClassSize() {
        return classSize;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    @Override
    public String toString() {
        // Prints only the org and position fields; the user and the counts are left out.
        return "TeacherIdentifyBean{orgId=" + orgId + ", orgName='" + orgName + "', positionName='" + positionName + "'}";
    }
}
