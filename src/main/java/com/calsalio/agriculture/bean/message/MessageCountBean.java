/*
 * Serializable holder of a single unread count, with getter, setter and toString.
 */
package com.calsalio.agriculture.bean.message;

import java.io.Serializable;

/**
 * Unread message count of the elderly-care platform
 * (/v12/app/nursing/userClient/homeScene/getAllMsgCount), shown as the home page's badge.
 */
public class MessageCountBean implements Serializable {
    /**
     * Stays 0 until set, so an unfilled value reads as no unread messages.
     */
    private int allMsgCount;

    public int getAllMsgCount() {
        return allMsgCount;
    }

    public void setAllMsgCount(int allMsgCount) {
        this.allMsgCount = allMsgCount;
    }

    @Override
    public String toString() {
        return "MessageCountBean{allMsgCount=" + allMsgCount + '}';
    }
}
