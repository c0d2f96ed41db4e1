/*
 * Holds one message as returned by the server, with text content, timestamps, type and state
 * fields. Getters and setters only copy values. Gson fills the fields by name when a response is
 * parsed, for example in MessApi.getMessage.
 */
package com.calsalio.message.sdk.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {


    /**
     * summary and pictureUrl are public, unlike the other fields, so callers can read them
     * directly as well as through the getters.
     */
    public String summary;
    public String pictureUrl;
    private String businessParam;
    private String content;
    /**
     * The int and long fields default to 0 when the response omits them. Callers cannot tell a
     * missing value from a real 0.
     */
    private int contentType;
    /**
     * The time is kept twice, as a long in createTime and as text in createTimeString, and the two
     * are filled separately.
     */
    private long createTime;
    private String createTimeString;
    private String description;
    private String icon;
    private int level2;
    /**
     * The id is an int here, while MessApi.getMessage takes the id as a String. Callers convert
     * between the two.
     */
    private int messageId;
    private int messageType;
    /**
     * readed and readonly are plain ints. Their meaning comes from the server's values, and no
     * check limits their range here.
     */
    private int readed;
    private int readonly;
    private String sender;
    private int status;
    private String title;

    public String getBusinessParam() {
        return businessParam;
    }

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public int getLevel2() {
        return level2;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getReaded() {
        return readed;
    }

    public int getReadonly() {
        return readonly;
    }

    public String getSender() {
        return sender;
    }

    public int getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public void setBusinessParam(String businessParam) {
        this.businessParam = businessParam;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateTimeString(String createTimeString) {
        this.createTimeString = createTimeString;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLevel2(int level2) {
        this.level2 = level2;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }

    public void setReadonly(int readonly) {
        this.readonly = readonly;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
