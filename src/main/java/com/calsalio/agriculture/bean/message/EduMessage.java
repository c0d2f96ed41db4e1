/*
 * Holds one message entry as a mutable Serializable bean: ids, summary, app and sender names,
 * creation time, icon, jump link, a business parameter and int codes for type, content type and
 * read status. Getters and setters store and return values unchanged, with no parsing or
 * validation.
 */
package com.calsalio.agriculture.bean.message;

import java.io.Serializable;

/**
 * 消息bean
 */
public class EduMessage implements Serializable {

    /**
     * The message id and the sender are longs and read as 0 when never set, while senderName
     * carries the sender's display text separately.
     */
    private long messageId; //消息id
    private String summary;   //简要信息
    private String appName;   //应用名称
    /**
     * The creation time is kept as text, so its format is whatever was stored and nothing here
     * parses or checks it.
     */
    private String createTime; //消息创建时间
    private String icon;       //图标
    private String jumpLinkUrl; //跳转链接
    private String senderName; //发送方名称
    /**
     * This is a free-form string that is stored and returned unchanged, and its format is not
     * defined in this class.
     */
    private String businessParam;
    /**
     * Message type, content type and read status are int codes with no mapping here, and each
     * defaults to 0.
     */
    private int messageType; //消息类型
    private int contentType; //内容类型
    private int readStatus; //阅读状态
    private long sender; //发送方

    public String getAppName() {
        return appName;
    }

    public String getBusinessParam() {
        return businessParam;
    }

    public int getContentType() {
        return contentType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIcon() {
        return icon;
    }

    public String getJumpLinkUrl() {
        return jumpLinkUrl;
    }

    public long getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public long getSender() {
        return sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSummary() {
        return summary;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBusinessParam(String businessParam) {
        this.businessParam = businessParam;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setJumpLinkUrl(String jumpLinkUrl) {
        this.jumpLinkUrl = jumpLinkUrl;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setSender(long sender) {
        this.sender = sender;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
