/*
 * Serializable, mutable model of one selectable child. It holds identity, display details (name,
 * avatar, school, grade, class) and a selected flag, each with a getter and setter and no
 * validation.
 */
package com.calsalio.agriculture.clientc.family.bean;

import java.io.Serializable;

/**
 * One child the parent can switch the school services to: the student and the school (domain)
 * the student belongs to.
 */
public class ChangeBabyItemBean implements Serializable {
    /**
     * Kept as a String, so comparisons need equals, not ==.
     */
    private String studentId;
    private String realName;
    private String avatar;
    private String domainName;
    private String orgName;
    private String gradeName;
    private String className;
    /**
     * The only field that does not describe the student; it starts false and changes only through
     * setSelected.
     */
    private boolean selected;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Nothing here clears other items, so keeping a single selection across a list is up to the
     * caller.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
