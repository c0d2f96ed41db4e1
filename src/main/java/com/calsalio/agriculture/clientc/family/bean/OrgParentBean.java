/*
 * Holds the parent's school identity as a read-only serializable value. The fields have getters
 * only, so deserializing the response is what fills them. toString gives a log line of the school
 * and the chosen student.
 */
package com.calsalio.agriculture.clientc.family.bean;

import com.calsalio.agriculture.bean.edu.EduAuthBean;

import java.io.Serializable;

/**
 * The parent identity on the school platform after switching school or child
 * (/v5/app/educommon/changeId): the school (domain, org), the chosen student and the new token.
 */
public class OrgParentBean implements Serializable {
    private String appId;
    private String domainName;
    /**
     * The organisation id is a long, unlike the int type fields next to it.
     */
    private long orgId;
    private String orgName;
    private int orgType;
    private int userType;
    private String systemUrl;
    /**
     * Kept out of toString, so a logged instance never prints it; keep it out of the log line if
     * fields are added there.
     */
    private String token;
    /**
     * Printed inside this bean's log line through the student's own toString.
     */
    private EduAuthBean.StudentBean student;

    public String getAppId() {
        return appId;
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

    public int getOrgType() {
        return orgType;
    }

    public int getUserType() {
        return userType;
    }

    public String getSystemUrl() {
        return systemUrl;
    }

    public String getToken() {
        return token;
    }

    public EduAuthBean.StudentBean getStudent() {
        return student;
    }

    @Override
    public String toString() {
        // the token is left out of logs
        return "OrgParentBean{domainName='" + domainName + "', orgId=" + orgId + ", orgName='" + orgName
                + "', userType=" + userType + ", student=" + student + '}';
    }
}
