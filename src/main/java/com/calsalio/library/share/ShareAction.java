/*
 * Declares one share operation per content kind. Each method takes an unbounded type parameter, so
 * any argument compiles, and implementations must check or cast what they receive.
 */
package com.calsalio.library.share;

public interface ShareAction {
    /**
     * 分享图片的方法:(只有一张图)
     *
     *
     * */
    <T> void sharePicOnly(T bitmap);
    /**
     * 分享文字的方法
     *
     *
     * */
    <T> void shareTextOnly(T text);
    /**
     * 分享图片和文字的方法
     *
     * */
    <T> void sharePicText(T picText);
    /**
     * 分享音乐的方法
     *
     * */
    <T> void shareMusic(T musicBean);
    /**
     * 分享视频的方法
     *
     * */
    <T> void shareVideo(T videoBean);
    /**
     * 分享网页的方法
     *
     * */
    <T> void shareWebpage(T webPageBean);
}
