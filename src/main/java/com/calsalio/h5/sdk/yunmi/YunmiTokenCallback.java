/*
 * Receives the token result, which may be null or empty.
 */
package com.calsalio.h5.sdk.yunmi;

public interface YunmiTokenCallback {

  void onToken(String token);
}
