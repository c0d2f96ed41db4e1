/*
 * Fills DeviceDetailActivity's injected field when ARouter.inject is called: it looks up the
 * serialization service, casts the target, and sets deviceService to the IDeviceService provider
 * found at the route "/device/detail".
 */
package com.ixdaro.device.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tortanex.arouter.service.IDeviceService;

public class DeviceDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DeviceDetailActivity substitute = (DeviceDetailActivity)target;
    substitute.deviceService = (IDeviceService)ARouter.getInstance().build("/device/detail").navigation();
  }
}
