/*
 * Holds one message category with its display text, icon and unread count, parsed by Gson from the
 * type-list response.
 */
package com.calsalio.message.sdk.bean;

import java.io.Serializable;

public class MessageTypeBean implements Serializable {


    /**
     * createTime is a String here, while MessageBean stores its createTime as a long. Values are
     * not interchangeable without parsing.
     */
    private String createTime;
    private String description;
    private String icon;
    private int messageType;
    private String title;
    /**
     * unreadCount is 0 when the response omits it. That is the same as a category with nothing
     * unread.
     */
    private int unreadCount;

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getTitle() {
        return title;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
