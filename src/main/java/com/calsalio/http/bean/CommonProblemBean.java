/*
 * Holds one FAQ entry of the list response, with plain getters and setters and no checks.
 */
package com.calsalio.http.bean;

import java.io.Serializable;

public class CommonProblemBean implements Serializable {
    private String createTime;
    private int faqId;
    private String title;
    /**
     * top is kept as a plain int; no code here interprets its value.
     */
    private int top;

    public String getCreateTime() {
        return createTime;
    }

    public int getFaqId() {
        return faqId;
    }

    public String getTitle() {
        return title;
    }

    public int getTop() {
        return top;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFaqId(int faqId) {
        this.faqId = faqId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
