/*
 * Video-share payload that adds a normal and a low-bandwidth video URL to the base fields; it
 * keeps the base equals and hashCode, so these two URLs take no part in comparisons.
 */
package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

public class CommonShareVideo extends CommonShareBaseBean {
    public CommonShareVideo() {
    }

    public CommonShareVideo(CommonSharePlatform platform) {
        super(platform);
    }

    private String videoUrl;//视频资源的网址
    private String videoLowBandUrl;//视频低带宽资源的网址

    public String getVideoLowBandUrl() {
        return videoLowBandUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoLowBandUrl(String videoLowBandUrl) {
        this.videoLowBandUrl = videoLowBandUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

}
