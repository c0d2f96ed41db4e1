/*
 * Plain data holder for one help entry, filled field by field through its setters. It is
 * Serializable, so it can be passed whole, for example as an Intent extra.
 */
package com.calsalio.http.bean;

import java.io.Serializable;

/**
 * One FAQ entry with its content (answer of /v1/app/cms/help/getHelp).
 */
public class CommonProblemDetailBean implements Serializable {
    /**
     * Identifier of the entry; 0 when it was never set.
     */
    private int faqId;
    private String title;
    /** The answer, as HTML. */
    private String content;
    /**
     * Kept as text exactly as received; nothing here parses it.
     */
    private String createTime;

    public int getFaqId() {
        return faqId;
    }

    public void setFaqId(int faqId) {
        this.faqId = faqId;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
