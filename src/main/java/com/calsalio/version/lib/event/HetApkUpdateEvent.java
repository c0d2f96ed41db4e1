/*
 * Carries download progress or the download's outcome from the update service to listeners on the
 * download event channel.
 */
package com.calsalio.version.lib.event;

/**
 * function: 提醒更新事件类
 *
 */

public class HetApkUpdateEvent {
    public String filePath;
    public long downloadedBytes = 0;
    public long totalBytes = 0;
    public ApkUpdateEventType eventType;

    public enum ApkUpdateEventType{
        DOWNLOADING,DOWNLOAD_SUCCESS,DOWNLOAD_FAIL;
    }

    public HetApkUpdateEvent(String filePath, ApkUpdateEventType eventType) {
        this.filePath = filePath;
        this.eventType = eventType;
    }

    /**
     * Used for DOWNLOADING progress. The path constructor leaves both counts at 0, so the listener
     * computes 0% for outcome events.
     */
    public HetApkUpdateEvent(long downloadedBytes, long totalBytes, ApkUpdateEventType eventType) {
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
        this.eventType = eventType;
    }
}
