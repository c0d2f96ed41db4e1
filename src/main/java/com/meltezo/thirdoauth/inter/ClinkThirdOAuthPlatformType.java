/*
 * Lists the four platforms a third-party authorization can target.
 */
package com.meltezo.thirdoauth.inter;

/**
 * 授权登录和平台
 */
public enum ClinkThirdOAuthPlatformType {
    TORTANEX,

    YUNMI,

    HAIXIN,

    HAIER
}
