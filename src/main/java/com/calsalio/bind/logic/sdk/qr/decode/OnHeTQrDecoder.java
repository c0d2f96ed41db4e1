/*
 * Generic decoder contract that turns a raw scanned string into a result of type T.
 */
package com.calsalio.bind.logic.sdk.qr.decode;

/**
 * Description : 二维码解析接口
 */
public interface OnHeTQrDecoder<T> {
    T onDecode(String decodeResult);
}
