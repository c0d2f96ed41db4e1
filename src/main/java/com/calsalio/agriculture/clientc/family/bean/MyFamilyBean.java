/*
 * Carries one entry of a family list: either an elder record or a student record, plus an int type
 * that says which one it is. The constants below name the two type values, but nothing here checks
 * that the stored reference matches the type.
 */
package com.calsalio.agriculture.clientc.family.bean;

import com.calsalio.agriculture.bean.oldage.OldManBean;

import java.io.Serializable;

public class MyFamilyBean implements Serializable {

    public static final int TYPE_KID = 0;
    public static final int TYPE_OLD_MAN = 1;

    /**
     * Starts collapsed; only setExpand changes it.
     */
    private boolean isExpand = false;

    /**
     * 老人信息
     */
    private OldManBean oldManBean;


    private StudentBean mStudentBean;

    /**
     * 0:是幼儿 1:是老人
     */
    private int type;

    public OldManBean getOldManBean() {
        return oldManBean;
    }

    public StudentBean getStudentBean() {
        return mStudentBean;
    }

    public int getType() {
        return type;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setOldManBean(OldManBean oldManBean) {
        this.oldManBean = oldManBean;
    }


    public void setStudentBean(StudentBean studentBean) {
        mStudentBean = studentBean;
    }

    public void setType(int type) {
        this.type = type;
    }


}
