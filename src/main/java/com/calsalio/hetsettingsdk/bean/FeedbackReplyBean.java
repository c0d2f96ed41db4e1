/*
 * Holds one reply from a FeedbackReplyListBean page or a FeedbackBean's reply list: ids, the
 * replying user, time and content, plus item type, upper reply id, service-reply code and picture
 * URLs. It is a plain Serializable bean with getters and setters only.
 */
package com.calsalio.hetsettingsdk.bean;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedbackReplyBean implements Serializable {

    private int replyId;
    private HetUserInfoBean replyUser;
    /**
     * A long, like FeedbackBean.feedbackTime.
     */
    private long replyTime;
    private String replyContent;
    private int itemType;
    private int upperReplyId;
    private int feedbackId;
    /**
     * An int code, not a boolean, so callers compare it against a number.
     */
    private int isServiceReply;

    public int getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(int feedbackId) {
        this.feedbackId = feedbackId;
    }

    public int getIsServiceReply() {
        return isServiceReply;
    }

    public void setIsServiceReply(int isServiceReply) {
        this.isServiceReply = isServiceReply;
    }

    /**
     * Declared as ArrayList rather than List, so setters must receive that concrete type.
     */
    private ArrayList<String> feedbackPicUrls;

    public ArrayList<String> getFeedbackPicUrls() {
        return feedbackPicUrls;
    }

    public void setFeedbackPicUrls(ArrayList<String> feedbackPicUrls) {
        this.feedbackPicUrls = feedbackPicUrls;
    }

    public int getUpperReplyId() {
        return upperReplyId;
    }

    public void setUpperReplyId(int upperReplyId) {
        this.upperReplyId = upperReplyId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * FeedbackApi.getReplyList takes replyId as a String, so this int has to be converted before
     * it is passed there.
     */
    public int getReplyId() {
        return replyId;
    }

    public HetUserInfoBean getReplyUser() {
        return replyUser;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public void setReplyUser(HetUserInfoBean replyUser) {
        this.replyUser = replyUser;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }
}
