/*
 * Bundles a student list and an elder list into one serializable object. Both lists start as empty
 * ArrayLists, so the getters return null only after a setter stores null. The getters return the
 * stored list itself, so a caller's changes show up here.
 */
package com.calsalio.agriculture.clientc.family.bean;

import com.calsalio.agriculture.bean.oldage.OldManBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudentAndOldMan implements Serializable {

    private List<StudentBean> studentList = new ArrayList<>();

    private List<OldManBean> oldManList = new ArrayList<>();

    public List<OldManBean> getOldManList() {
        return oldManList;
    }

    public List<StudentBean> getStudentList() {
        return studentList;
    }

    public void setOldManList(List<OldManBean> oldManList) {
        this.oldManList = oldManList;
    }

    public void setStudentList(List<StudentBean> studentList) {
        this.studentList = studentList;
    }

    @Override
    public String toString() {
        return "StudentAndOldMan{" +
                "studentList=" + studentList +
                ", oldManList=" + oldManList +
                '}';
    }
}
