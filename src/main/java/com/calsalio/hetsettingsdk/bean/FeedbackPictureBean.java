/*
 * Describes one stored picture inside a FeedbackPicUploadBean: its identifiers, three separate URL
 * fields, file metadata, an uploader name and a status. It is a plain bean with matching getters
 * and setters. Unlike FeedbackBean, neither this class nor FeedbackPicUploadBean implements
 * Serializable.
 */
package com.calsalio.hetsettingsdk.bean;

public class FeedbackPictureBean {

    private String pictureId;
    private String url;
    /**
     * The only numeric field in this class.
     */
    private long createTime;
    private String fileType;
    private String fileName;
    private String checksum;
    /**
     * A String here, while FeedbackBean keeps its status as an int.
     */
    private String status;
    private String uploaderName;
    /**
     * url, originalUrl and thumbUrl are independent fields; nothing here derives one from another.
     */
    private String originalUrl;
    /**
     * Held as a String, so a caller must parse it before comparing or adding sizes.
     */
    private String fileSize;
    private String mimeType;
    private String suffix;
    private String thumbUrl;

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getPictureId() {
        return pictureId;
    }

    public String getUrl() {
        return url;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getStatus() {
        return status;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUploaderName(String uploaderName) {
        this.uploaderName = uploaderName;
    }
}
