/*
 * Picture-and-text payload that adds an array of image URLs, which equals and hashCode compare by
 * content.
 */
package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

import java.util.Arrays;

/**
 * 图文分享封装类
 * 图文分享的基础参数
 */

public class CommonSharePicText extends CommonShareBaseBean {
    public CommonSharePicText() {
    }

    public CommonSharePicText(CommonSharePlatform platform) {
        super(platform);
    }

    private String[] imgUrls;//图片集合

    public String[] getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(String[] imgUrls) {
        this.imgUrls = imgUrls;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Arrays.hashCode hashes element by element and gives 0 for a null array, so beans whose
        // URL arrays hold equal elements hash alike even when they are different array objects.
        result = 31 * result + Arrays.hashCode(imgUrls);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CommonSharePicText that = (CommonSharePicText) o;

        // Arrays.equals compares the length and each element; two null arrays are equal, but a
        // null array and an empty one are not.
        return Arrays.equals(imgUrls, that.imgUrls);

    }
}
