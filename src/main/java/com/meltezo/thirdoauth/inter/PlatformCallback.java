/*
 * Callback reporting the selected ClinkThirdOAuthPlatformType through onSelected.
 */
package com.meltezo.thirdoauth.inter;

/**
 * 回调
 */
public interface PlatformCallback {

    void onSelected(ClinkThirdOAuthPlatformType agent);
}
