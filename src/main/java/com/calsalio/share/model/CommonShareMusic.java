/*
 * Music-share payload that adds four URLs to the base fields and extends equals and hashCode with
 * them after the base comparison. HetThirdDelegate.shareMusic hands it to the operator's
 * shareMusic with the handle for its platform.
 */
package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 分享的音乐封装实体
 */

public class CommonShareMusic extends CommonShareBaseBean {

    public CommonShareMusic() {
    }

    public CommonShareMusic(CommonSharePlatform platform) {
        super(platform);
    }

    private String musicUrl;//音乐的跳转页
    private String musicDataUrl;//音乐资源的网址
    private String musicLowBandUrl;//音乐低带宽资源的网址
    private String musicLowBandDataUrl;


    @Override
    public String toString() {
        // Prints only the four music URLs; the inherited title, platform and other base fields are
        // left out.
        return "CommonShareMusic{" +
                "musicUrl='" + musicUrl + '\'' +
                ", musicDataUrl='" + musicDataUrl + '\'' +
                ", musicLowBandUrl='" + musicLowBandUrl + '\'' +
                ", musicLowBandDataUrl='" + musicLowBandDataUrl + '\'' +
                '}';
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getMusicDataUrl() {
        return musicDataUrl;
    }

    public void setMusicDataUrl(String musicDataUrl) {
        this.musicDataUrl = musicDataUrl;
    }

    public String getMusicLowBandUrl() {
        return musicLowBandUrl;
    }

    public void setMusicLowBandUrl(String musicLowBandUrl) {
        this.musicLowBandUrl = musicLowBandUrl;
    }

    public String getMusicLowBandDataUrl() {
        return musicLowBandDataUrl;
    }

    public void setMusicLowBandDataUrl(String musicLowBandDataUrl) {
        this.musicLowBandDataUrl = musicLowBandDataUrl;
    }

    @Override
    public int hashCode() {
        // Starts from the base hash so the inherited fields count, then folds in each URL with the
        // 31 multiplier, using 0 for null.
        int result = super.hashCode();
        result = 31 * result + (musicUrl != null ? musicUrl.hashCode() : 0);
        result = 31 * result + (musicDataUrl != null ? musicDataUrl.hashCode() : 0);
        result = 31 * result + (musicLowBandUrl != null ? musicLowBandUrl.hashCode() : 0);
        result = 31 * result + (musicLowBandDataUrl != null ? musicLowBandDataUrl.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The base check runs first, so beans whose titles or platforms differ are unequal before
        // any URL is compared.
        if (!super.equals(o)) return false;

        CommonShareMusic music = (CommonShareMusic) o;

        if (musicUrl != null ? !musicUrl.equals(music.musicUrl) : music.musicUrl != null)
            return false;
        if (musicDataUrl != null ? !musicDataUrl.equals(music.musicDataUrl) : music.musicDataUrl != null)
            return false;
        if (musicLowBandUrl != null ? !musicLowBandUrl.equals(music.musicLowBandUrl) : music.musicLowBandUrl != null)
            return false;
        // The last field's result is returned directly: two nulls count as equal, and a null
        // against a value does not.
        return musicLowBandDataUrl != null ? musicLowBandDataUrl.equals(music.musicLowBandDataUrl) : music.musicLowBandDataUrl == null;

    }
}
