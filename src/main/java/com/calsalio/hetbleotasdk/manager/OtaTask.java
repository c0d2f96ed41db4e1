/*
 * One OTA job driven by OtaManager: it is initialized with a context, given an OtaConfig and a
 * callback, and getType decides queue order.
 */
package com.calsalio.hetbleotasdk.manager;

import android.content.Context;

import com.calsalio.hetbleotasdk.callback.OtaListener;
import com.calsalio.hetbleotasdk.model.OtaConfig;

public interface OtaTask {

  int TYPE_NORMAL = 1;
  int TYPE_PRIORITY = 2;

  void setCallback(OtaListener callback);

  void cancel();

  void init(Context context);

  void setConfig(OtaConfig config);

  void destroy();

  int getType();
}
