/*
 * Serializable base bean with a delete flag, creation and last-update times held as plain strings,
 * and two free-text notes. Accessors only copy values: there is no validation and no fixed time
 * format.
 */
package com.meltezo.common.base;

import java.io.Serializable;

/**
 * <p>摘要 ACE基础bean</p>
 */

public class AceBaseBean implements Serializable{
    /**
     * Boxed Long, so it stays null until setIsDel runs, and callers reading it must allow for
     * null.
     */
    private Long isDel;        //是否删除
    private String createTime; //创建时间
    private String lastUpdate; //最后一次更新时间
    private String keyNote;    //描述1
    private String keyRemark;  //描述2

    public String getCreateTime() {
        return createTime;
    }

    public Long getIsDel() {
        return isDel;
    }

    public String getKeyNote() {
        return keyNote;
    }

    public String getKeyRemark() {
        return keyRemark;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIsDel(Long isDel) {
        this.isDel = isDel;
    }

    public void setKeyNote(String keyNote) {
        this.keyNote = keyNote;
    }

    public void setKeyRemark(String keyRemark) {
        this.keyRemark = keyRemark;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
