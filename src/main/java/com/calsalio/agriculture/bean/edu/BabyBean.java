/*
 * Holds one child's record as a mutable bean: each private field is read and written only through
 * its matching getter and setter, with no validation or defaults, and toString prints every field.
 * Because it is Serializable without a declared serialVersionUID, the runtime derives that ID from
 * the class's shape. Adding, removing or retyping a field therefore changes the ID, and copies
 * serialized earlier will fail to deserialize.
 */
package com.calsalio.agriculture.bean.edu;

import java.io.Serializable;

public class BabyBean implements Serializable {

    private String studentId;
    private String realName;
    private String domainName;
    private String orgId;
    private String orgName;
    private String gradeName;
    private String className;
    private String avatar;
    private String sex;
    /**
     * This is boxed, so it stays null until set. Unboxing it into an int while unset, for example
     * to compare the count with zero, throws NullPointerException.
     */
    private Integer unreadMsgCount;

    public String getAvatar() {
        return avatar;
    }

    public String getClassName() {
        return className;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getRealName() {
        return realName;
    }

    public String getSex() {
        return sex;
    }

    public String getStudentId() {
        return studentId;
    }

    public Integer getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setUnreadMsgCount(Integer unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    @Override
    public String toString() {
        // Plain concatenation turns any unset field into the text null and wraps String fields in
        // single quotes. For example, a set realName shows as realName='x', while an unset one
        // shows as realName='null'.
        return "BabyBean{" +
                "studentId='" + studentId + '\'' +
                ", realName='" + realName + '\'' +
                ", domainName='" + domainName + '\'' +
                ", orgId='" + orgId + '\'' +
                ", orgName='" + orgName + '\'' +
                ", gradeName='" + gradeName + '\'' +
                ", className='" + className + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sex='" + sex + '\'' +
                ", unreadMsgCount=" + unreadMsgCount +
                '}';
    }
}
