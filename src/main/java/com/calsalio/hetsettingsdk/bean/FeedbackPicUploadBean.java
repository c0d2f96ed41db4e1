/*
 * Reply body of uploadFeedbackFile and getUploads: an upload id and the pictures stored under it.
 */
package com.calsalio.hetsettingsdk.bean;

import java.util.List;

public class FeedbackPicUploadBean {

    private String uploadId;
    private List<FeedbackPictureBean> pictures;

    public String getUploadId() {
        return uploadId;
    }

    public List<FeedbackPictureBean> getPictures() {
        return pictures;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public void setPictures(List<FeedbackPictureBean> pictures) {
        this.pictures = pictures;
    }
}
