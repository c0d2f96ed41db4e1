package com.calsalio.hetloginbizsdk.callback;

/**
 * 登录相关请求的结果回调
 */
public interface ILoginCallback<T> {
    /**
     * 请求成功
     *
     * @param response
     * @param requestType
     */
    void onSuccess(T response, int requestType);

    /**
     * 请求失败
     *
     * @param errCode    错误码
     * @param errMsg     错误描述信息
     * @param reqType    请求类型    请求不同的url路径添加不同的标志符以区分不同的请求方式
     */
    void onFailure(int errCode, String errMsg,int reqType);
}
