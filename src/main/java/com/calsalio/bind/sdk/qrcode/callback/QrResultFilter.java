/*
 * Predicate that decides, for each scanned string, whether the result is accepted.
 */
package com.calsalio.bind.sdk.qrcode.callback;

/**
 * 扫码结果过滤接口
 */
public interface QrResultFilter {
    boolean accept(String qrCode);
}
