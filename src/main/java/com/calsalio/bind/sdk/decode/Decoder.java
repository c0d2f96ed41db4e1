/*
 * Turns raw scanned text into a typed result, such as QrCodeBean.
 */
package com.calsalio.bind.sdk.decode;

public interface Decoder<T> {

    T onDecode(String data);

}
