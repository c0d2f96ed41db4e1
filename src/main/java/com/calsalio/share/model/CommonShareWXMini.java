/*
 * Payload for WeChat mini-program shares, adding the program id, the page path and a webpage URL
 * to the base fields. HetThirdDelegate.shareWXMiniProgram requires the inherited bitmap to be
 * present and within the size limit before passing the bean on. It keeps the base equals and
 * hashCode.
 */
package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 小程序分享实体封装
 * 进行小程序分享的时候，使用此类实体，非小程序分享时使用父类实体
 */

public class CommonShareWXMini extends CommonShareBaseBean {
    private String userName;//小程序原始id
    private String path;//小程序页面路径

    public CommonShareWXMini() {
    }

    public CommonShareWXMini(CommonSharePlatform platform) {
        super(platform);
    }

    private String webpageUrl;//低版本微信网址

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }


    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
