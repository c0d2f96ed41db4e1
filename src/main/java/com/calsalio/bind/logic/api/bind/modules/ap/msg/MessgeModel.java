/*
 * Holds one status message: a numeric event code and its text, mutable through setters.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.msg;

import java.io.Serializable;

/**
 * 监控信息实体类
 */
public final class MessgeModel implements Serializable {

    private int messageid;
    private String message;

    /**
     * Leaves messageid at 0 and message null; getMessge fills them afterwards.
     */
    public MessgeModel() {

    }

    public String getMessage() {
        return message;
    }

    public int getMessageid() {
        return messageid;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageid(int messageid) {
        this.messageid = messageid;
    }

    @Override
    public String toString() {
        return "MessgeModel{" +
                "messageid=" + messageid +
                ", message='" + message + '\'' +
                '}';
    }

    public MessgeModel(int messageid, String message) {

        this.messageid = messageid;
        this.message = message;
    }
}
