/*
 * Holds one feedback entry from a FeedbackListBean page: its id, the submitting user, the product,
 * its replies and several numeric codes. It is a plain getter/setter bean with no logic.
 * FeedbackProductBean and FeedbackReplyBean also implement Serializable, which Java serialization
 * of this bean needs whenever those nested fields are set.
 */
package com.calsalio.hetsettingsdk.bean;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

import java.io.Serializable;
import java.util.List;

public class FeedbackBean implements Serializable {

    private int feedbackId;
    private HetUserInfoBean user;
    private FeedbackProductBean product;
    /**
     * Replies attached to this entry, using the same FeedbackReplyBean type as the pages returned
     * by getReplyList.
     */
    private List<FeedbackReplyBean> feedbackReplies;
    private int readState;
    private String contact;
    private String content;
    /**
     * Stored as a long, while FeedbackProductBean keeps its times as String.
     */
    private long feedbackTime;
    /**
     * The same kind of code that FeedbackApi sends as feedbackType when adding feedback.
     */
    private int feedbackType;
    private int sourceId;
    /**
     * FeedbackApi always sends source as 2 when it adds feedback.
     */
    private int source;
    private int status;

    public int getFeedbackId() {
        return feedbackId;
    }

    public HetUserInfoBean getUser() {
        return user;
    }

    public FeedbackProductBean getProduct() {
        return product;
    }

    public List<FeedbackReplyBean> getFeedbackReplies() {
        return feedbackReplies;
    }

    public int getReadState() {
        return readState;
    }

    public String getContact() {
        return contact;
    }

    public String getContent() {
        return content;
    }

    public long getFeedbackTime() {
        return feedbackTime;
    }

    public int getFeedbackType() {
        return feedbackType;
    }

    public int getSourceId() {
        return sourceId;
    }

    public int getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public void setFeedbackId(int feedbackId) {
        this.feedbackId = feedbackId;
    }

    public void setUser(HetUserInfoBean user) {
        this.user = user;
    }

    public void setProduct(FeedbackProductBean product) {
        this.product = product;
    }

    public void setFeedbackReplies(List<FeedbackReplyBean> feedbackReplies) {
        this.feedbackReplies = feedbackReplies;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFeedbackTime(long feedbackTime) {
        this.feedbackTime = feedbackTime;
    }

    public void setFeedbackType(int feedbackType) {
        this.feedbackType = feedbackType;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
