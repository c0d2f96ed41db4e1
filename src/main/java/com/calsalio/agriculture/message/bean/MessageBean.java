/*
 * Plain serializable holder for one message-centre row: an id naming the category, its title, the
 * newest message's content and time as strings, and the unread flag.
 */
package com.calsalio.agriculture.message.bean;

import java.io.Serializable;

/**
 * One summary row of the message centre: a category (id 1 = warning messages, id 2 = school
 * notices) with its newest message and whether it has unread messages.
 */
public class MessageBean implements Serializable {
    private int id;
    private String title;
    private String content;
    private String time;
    private boolean showTips;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * true when the category has unread messages (the red dot shows).
     */
    public boolean isShowTips() {
        return showTips;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    @Override
    public String toString() {
        // content is left out, so logs show only the id, title, time and flag.
        return "MessageBean{id=" + id + ", title='" + title + '\'' + ", time='" + time + '\'' + ", showTips=" + showTips + '}';
    }
}
