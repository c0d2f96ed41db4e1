/*
 * Holds one authentication result as a mutable bean: top-level fields cover the organization, the
 * token and URLs, and two nested beans hold a student and a user, each with its own accessors and
 * toString. The outer toString embeds the nested beans' toString output, so printing an instance
 * prints all three. Callers fill it through setters with no validation. The nested objects are
 * stored by reference, so changing a bean returned by getStudent or getUserInfo also changes this
 * instance.
 */
package com.calsalio.agriculture.bean.edu;

import java.io.Serializable;

public class EduAuthBean implements Serializable {

    private String appId;
    /**
     * Primitive fields such as deviceNum, orgId and orgType default to 0 when never set, so an
     * unset value cannot be told apart from a real 0. This differs from the boxed fields of
     * EduAuthBeanB, which stay null until set.
     */
    private int deviceNum;
    private String domainName;
    private long orgId;
    private String orgName;
    private int orgType;
    /**
     * Both nested types also implement Serializable. Without that, serializing an instance whose
     * student or userInfo is non-null would fail with NotSerializableException.
     */
    private StudentBean student;
    private String systemUrl;
    private String token;
    private UserInfoBean userInfo;

    public String getAppId() {
        return appId;
    }

    public int getDeviceNum() {
        return deviceNum;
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

    public StudentBean getStudent() {
        return student;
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

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOrgType(int orgType) {
        this.orgType = orgType;
    }

    public void setStudent(StudentBean student) {
        this.student = student;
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
        // A null student or userInfo prints as null rather than failing, because string
        // concatenation applies String.valueOf to each operand.
        return "EduAuthBean{" +
                "userInfo=" + userInfo +
                ", orgType=" + orgType +
                ", student=" + student +
                ", orgName='" + orgName + '\'' +
                ", domainName='" + domainName + '\'' +
                ", orgId=" + orgId +
                ", token='" + token + '\'' +
                ", systemUrl='" + systemUrl + '\'' +
                ", deviceNum=" + deviceNum +
                ", appId='" + appId + '\'' +
                '}';
    }

    /**
     * This is a static nested class, so it can be created and filled without an EduAuthBean
     * instance and attached later through setStudent.
     */
    public static class StudentBean implements Serializable {
        /**
         * age is stored as given and is not derived from birthday, so the two can disagree if only
         * one of them is updated.
         */
        private int age;
        private String avatar;
        private String birthday;
        /**
         * These primitive long IDs read as 0 until set. Nothing here relates classId or studentId
         * to the outer orgId.
         */
        private long classId;
        private String className;
        private String gradeName;
        private int sex;
        private long studentId;
        private String studentName;

        public int getAge() {
            return age;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBirthday() {
            return birthday;
        }

        public long getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getGradeName() {
            return gradeName;
        }

        public int getSex() {
            return sex;
        }

        public long getStudentId() {
            return studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setClassId(long classId) {
            this.classId = classId;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setStudentId(long studentId) {
            this.studentId = studentId;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        @Override
        public String toString() {
            return "StudentBean{" +
                    "studentId=" + studentId +
                    ", classId=" + classId +
                    ", studentName='" + studentName + '\'' +
                    ", sex=" + sex +
                    ", birthday='" + birthday + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", className='" + className + '\'' +
                    ", gradeName='" + gradeName + '\'' +
                    ", age=" + age +
                    '}';
        }
    }

    /**
     * This is a distinct type from EduAuthBeanB.UserInfoBean even though the fields match. An
     * instance of one cannot be passed where the other is expected, so values must be copied field
     * by field.
     */
    public static class UserInfoBean implements Serializable {
        private String avatar;
        /**
         * This orgId is separate from the outer bean's orgId. Each is set independently, and no
         * link is kept between them.
         */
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
