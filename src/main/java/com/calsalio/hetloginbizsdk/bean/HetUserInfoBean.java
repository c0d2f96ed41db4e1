/*
 * Maps one user profile to JSON through Gson and to the ActiveAndroid table HetUserInfoBean. In
 * that table userId is unique, and inserting a row with an existing userId replaces the old row.
 * Almost every profile field is a String column. isFirstLogin has no @Column, so it is not stored,
 * and it takes no part in toString, equals or hashCode. equals and hashCode both consult the Model
 * superclass first and then the same set of fields, which keeps the two consistent.
 */
package com.calsalio.hetloginbizsdk.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The table name is fixed here, so renaming the class does not move stored rows.
 */
@Table(name = "HetUserInfoBean")
public class HetUserInfoBean extends Model implements Serializable {

    /**
     * Pinned at 1 so Java serialization keeps accepting older instances; it must change by hand if
     * a field change makes the forms incompatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored in a column named _ID and has no accessor in this class. Its value comes from outside
     * by reflection, for example ActiveAndroid loading a row or Gson reading an id key, and it
     * takes part in toString, equals and hashCode.
     */
    @Column(name = "_ID", onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.SET_NULL)
    private int id;
    /**
     * Fixes the JSON key as userId, so renaming the Java field would not change the wire format.
     */
    @SerializedName("userId")
    /**
     * unique=true:告诉数据库，这个字段在数据库中不能的重复的;
     onUniqueConflict =
     Column.ConflictAction.REPLACE
     :若新插入的数据的userId字段
     与数据库中已有的数据相同会替换掉数据库中的已有数据
     */
    @Column(name = "userId", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String userId;
    /**
     * 用户昵称
     */
    @Column
    private String userName;
    /**
     * 性别
     */
    @Column
    private String sex;
    /**
     * 用户邮箱
     */
    @Column
    private String email;
    /**
     * 用户手机号
     */
    @Column
    private String phone;
    /**
     * 生日
     */
    @Column
    private String birthday;
    /**
     * 体重
     */
    @Column
    private String weight;
    /**
     * 身高
     */
    @Column
    private String height;
    /**
     * 头像
     */
    @Column
    private String avatar;
    /**
     * 地区
     */
    @Column
    private String city;
    /**
     * 最后登录时间
     */
    @Column
    private String loginTime;
    /**
     * 第三方id
     */
    @Column
    private String thirdId;
    /**
     * 第三方名字
     */
    @Column
    private String type;
    /**
     * 是否设置密码
     */
    @Column
    private String isSetPwd;
    /**
     * 是否是第一次登录
     */
    private boolean isFirstLogin;


    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getHeight() {
        return height;
    }

    /**
     * Returns the raw stored string; this class never turns it into a boolean.
     */
    public String getIsSetPwd() {
        return isSetPwd;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getThirdId() {
        return thirdId;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * False by default, and it stays false after a row is loaded because the field has no column.
     */
    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Changes nothing that equals, hashCode, toString or the database sees.
     */
    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setIsSetPwd(String isSetPwd) {
        this.isSetPwd = isSetPwd;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * This is the unique key, so saving after changing it to a userId already in the table
     * replaces that row.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Lists id and every string field in declaration order, with email and phone shown as stored;
     * isFirstLogin is left out.
     */
    @Override
    public String toString() {
        return "HetUserInfoBean{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", sex='" + sex + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", birthday='" + birthday + '\'' +
                ", weight='" + weight + '\'' +
                ", height='" + height + '\'' +
                ", avatar='" + avatar + '\'' +
                ", city='" + city + '\'' +
                ", loginTime='" + loginTime + '\'' +
                ", thirdId='" + thirdId + '\'' +
                ", type='" + type + '\'' +
                ", isSetPwd='" + isSetPwd + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares getClass rather than using instanceof, so a subclass instance never equals a
        // plain HetUserInfoBean.
        if (o == null || getClass() != o.getClass()) return false;
        // Model.equals is consulted first, so two beans with identical fields can still be unequal
        // if the superclass check fails.
        if (!super.equals(o)) return false;

        HetUserInfoBean that = (HetUserInfoBean) o;

        if (id != that.id) return false;
        // Null-safe pattern used for every string field: two nulls count as equal, one null
        // against a value does not.
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (userName != null ? !userName.equals(that.userName) : that.userName != null)
            return false;
        if (sex != null ? !sex.equals(that.sex) : that.sex != null) return false;
        if (email != null ? !email.equals(that.email) : that.email != null) return false;
        if (phone != null ? !phone.equals(that.phone) : that.phone != null) return false;
        if (birthday != null ? !birthday.equals(that.birthday) : that.birthday != null)
            return false;
        if (weight != null ? !weight.equals(that.weight) : that.weight != null) return false;
        if (height != null ? !height.equals(that.height) : that.height != null) return false;
        if (avatar != null ? !avatar.equals(that.avatar) : that.avatar != null) return false;
        if (city != null ? !city.equals(that.city) : that.city != null) return false;
        if (loginTime != null ? !loginTime.equals(that.loginTime) : that.loginTime != null)
            return false;
        if (thirdId != null ? !thirdId.equals(that.thirdId) : that.thirdId != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        // The last comparison's result is returned directly; isFirstLogin is never compared.
        return isSetPwd != null ? isSetPwd.equals(that.isSetPwd) : that.isSetPwd == null;

    }

    @Override
    public int hashCode() {
        // Starts from Model.hashCode to match the super.equals check, so equal beans still produce
        // equal hashes.
        int result = super.hashCode();
        // For example, with a super hash of h and an id of 5, result becomes 31*h+5 before the
        // strings are folded in; int overflow simply wraps around.
        result = 31 * result + id;
        // A null field adds 0, which lines up with equals treating two nulls as equal.
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (sex != null ? sex.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (birthday != null ? birthday.hashCode() : 0);
        result = 31 * result + (weight != null ? weight.hashCode() : 0);
        result = 31 * result + (height != null ? height.hashCode() : 0);
        result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (loginTime != null ? loginTime.hashCode() : 0);
        result = 31 * result + (thirdId != null ? thirdId.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (isSetPwd != null ? isSetPwd.hashCode() : 0);
        return result;
    }
}
