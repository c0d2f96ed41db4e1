package com.calsalio.thirdlogin.callback;

import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

/**
 * 授权及用户信息的回调接口
 */
public interface UserInfoCallback {

    /**
     * 登录成功回调
     *
     * @param loginInfo
     */
    void onLoginSuccess(HetThirdLoginInfo loginInfo);

    /**
     * 绑定成功回调
     *
     * @param authToken
     * @param openId
     */
    void onBindSuccess(String authToken, String openId);

    /**
     * 授权成功回调
     *
     * @param authToken
     * @param openId
     */
    void onAuthSuccess(String authToken, String openId);

    /**
     * 授权成功后回调
     *
     * @param userInfo
     */
    void onUserInfo(HetThirdLoginInfo userInfo);

    /**
     * 操作失败
     *
     * @param errCode
     * @param errMsg
     */
    void onFailure(int errCode, String errMsg);
}
