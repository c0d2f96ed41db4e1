package com.calsalio.thirdlogin.callback;

/**
 * 授权回调接口
 */
public interface AuthCallback {
    /**
     * 授权成功回调
     *
     * @param authToken
     * @param openId
     */
    void onAuthSuccess(String authToken, String openId);

    /**
     * 授权失败
     *
     * @param errCode
     * @param errMsg
     */
    void onAuthError(int errCode, String errMsg);
}
