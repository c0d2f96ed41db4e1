/*
 * Share bean that adds a plain text body to the common bean fields. The platform can be given at
 * construction or left to the no-argument constructor.
 */
package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 纯文本分享封装类：WeChat and Weibo send only the content; QQ sends title, description and
 * target URL as a picture-text share.
 */
public class CommonShareTextOnly extends CommonShareBaseBean {
    private String content;

    public CommonShareTextOnly() {
    }

    public CommonShareTextOnly(CommonSharePlatform platform) {
        super(platform);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // The parent's toString is appended, so one log line shows the body and the common fields.
        return "CommonShareTextOnly{content='" + content + '\'' + ", " + super.toString() + '}';
    }
}
