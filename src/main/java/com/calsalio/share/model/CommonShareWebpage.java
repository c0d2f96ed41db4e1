/*
 * Webpage payload that adds one page URL; shareWebpage and sharePicText in HetThirdDelegate both
 * take this type.
 */
package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

public class CommonShareWebpage extends CommonShareBaseBean {
    public CommonShareWebpage() {
    }

    public CommonShareWebpage(CommonSharePlatform platform) {
        super(platform);
    }

    /**
     * Not part of the inherited equals or hashCode.
     */
    private String webpageUrl;

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
