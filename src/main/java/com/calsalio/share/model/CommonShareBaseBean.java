/*
 * Base share payload: holds the fields common to every share type, plus the target platform and
 * the listener for results. Its equals and hashCode compare all eight fields by value, and
 * subclasses extend both by calling super. HetThirdDelegate reads the platform to choose an SDK
 * handle, and its mini-program path reads the bitmap and the listener.
 */
package com.calsalio.share.model;

import android.graphics.Bitmap;

import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;

import java.io.Serializable;

/**
 * 分享封装基类
 * 基础分享参数封装类，封装了title,desc,appname,targeturl,imgurl,bitmap,platform
 */

public abstract class CommonShareBaseBean implements Serializable {

    public CommonShareBaseBean() {
    }

    /**
     * Lets a subclass fix the target platform at construction; the no-arg form leaves it null
     * until setSharePlatform is called.
     */
    public CommonShareBaseBean(CommonSharePlatform platform) {
        this.sharePlatform = platform;
    }

    private String title;//分享的标题
    private String description;//分享的消息摘要
    private String appName;//app名称
    private String targetUrl;//目标URL
    private String imgUrl;//图片url
    private Bitmap bm;//bitmap
    /**
     * HetThirdDelegate.getShareObject reads this to pick the SDK handle; if it is left null, the
     * handle is null.
     */
    private CommonSharePlatform sharePlatform;
    /**
     * Callback for share results; HetThirdDelegate calls its onShareFialure when a mini-program
     * bitmap is rejected.
     */
    private ICommonShareListener uiListener;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }


    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Bitmap getBm() {
        return bm;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    public CommonSharePlatform getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(CommonSharePlatform sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public ICommonShareListener getUiListener() {
        return uiListener;
    }

    public void setUiListener(ICommonShareListener uiListener) {
        this.uiListener = uiListener;
    }

    /**
     * Lists all eight fields; HetThirdDelegate.shareTextOnly writes this text to the log.
     */
    @Override
    public String toString() {
        return "CommonShareBaseBean{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", appName='" + appName + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", bm=" + bm +
                ", sharePlatform=" + sharePlatform +
                ", uiListener=" + uiListener +
                '}';
    }

    @Override
    public int hashCode() {
        // Folds the same eight fields that equals compares with a 31 multiplier, using 0 for a
        // null field, so equal beans hash alike; for example, a bean with every field null hashes
        // to 0.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (appName != null ? appName.hashCode() : 0);
        result = 31 * result + (targetUrl != null ? targetUrl.hashCode() : 0);
        result = 31 * result + (imgUrl != null ? imgUrl.hashCode() : 0);
        result = 31 * result + (bm != null ? bm.hashCode() : 0);
        result = 31 * result + (sharePlatform != null ? sharePlatform.hashCode() : 0);
        result = 31 * result + (uiListener != null ? uiListener.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The classes must match exactly, so a CommonShareImage never equals a CommonShareMusic or
        // a base instance, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        CommonShareBaseBean that = (CommonShareBaseBean) o;

        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (appName != null ? !appName.equals(that.appName) : that.appName != null) return false;
        if (targetUrl != null ? !targetUrl.equals(that.targetUrl) : that.targetUrl != null)
            return false;
        if (imgUrl != null ? !imgUrl.equals(that.imgUrl) : that.imgUrl != null) return false;
        // Bitmap and listener are compared with their own equals, which means the same object for
        // types that don't override it.
        if (bm != null ? !bm.equals(that.bm) : that.bm != null) return false;
        // The platform is compared by identity, the same way getShareObject compares it.
        if (sharePlatform != that.sharePlatform) return false;
        return uiListener != null ? uiListener.equals(that.uiListener) : that.uiListener == null;
    }

}
