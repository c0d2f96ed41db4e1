/*
 * Hook that HeTQrSDK asks first; returning true removes the code from the default decode-and-bind
 * flow.
 */
package com.calsalio.bind.ui.qr;

/**
 * 二维码拦截器.如果返回true,二维码数据不会在默认流程中处理,需要使用者自行解析
 */

public interface QrInterceptor {

    boolean intercept(String code);
}
