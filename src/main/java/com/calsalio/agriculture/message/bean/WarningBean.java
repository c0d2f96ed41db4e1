/*
 * Plain data holder for one warning message, with a getter and setter for each field and no other
 * logic. MessageCenterModel.getWarningMessages names PagerListBean<WarningBean> as its response
 * type, so a page of these is filled from the server reply.
 */
package com.calsalio.agriculture.message.bean;

import java.io.Serializable;

/**
 * Every field is a String or a primitive, so Java serialization of the whole bean needs no extra
 * work, for example when it is placed in a Bundle as a Serializable extra.
 */
public class WarningBean implements Serializable {

    private String msgId;
    private String msgTitle;
    private String msgContent;
    private String type;
    private String senderPhone;
    private String receverPhone;
    /**
     * Kept as the raw string; nothing here parses or formats it.
     */
    private String createTime;
    /**
     * Read flag held as an int; a bean whose flag was never set holds 0, the Java default.
     */
    private int readStatus;
    /**
     * A long, unlike the phone fields, which are strings; it is 0 until set.
     */
    private long receverId;
    private String deviceName;

    public String getCreateTime() {
        return createTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public long getReceverId() {
        return receverId;
    }

    public String getReceverPhone() {
        return receverPhone;
    }

    public String getSenderPhone() {
        return senderPhone;
    }

    public String getType() {
        return type;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setReceverId(long receverId) {
        this.receverId = receverId;
    }

    public void setReceverPhone(String receverPhone) {
        this.receverPhone = receverPhone;
    }

    public void setSenderPhone(String senderPhone) {
        this.senderPhone = senderPhone;
    }

    public void setType(String type) {
        this.type = type;
    }
}
