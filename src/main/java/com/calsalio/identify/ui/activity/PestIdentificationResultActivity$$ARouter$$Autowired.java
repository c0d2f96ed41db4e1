/*
 * Injects the two router services that PestIdentificationResultActivity uses. inject fetches the
 * SerializationService, then builds a navigation for each route path and assigns the returned
 * instance directly to the activity's package-visible fields.
 */
package com.calsalio.identify.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tortanex.arouter.service.AddAnsweringService;
import com.tortanex.arouter.service.PestIdentificationResultService;

public class PestIdentificationResultActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast assumes target is that activity. Any other object makes inject throw a
    // ClassCastException.
    PestIdentificationResultActivity substitute = (PestIdentificationResultActivity)target;
    substitute.addAnsweringService = (AddAnsweringService) ARouter.getInstance().build("/identify/addAnsweringService").navigation();
    substitute.pestIdentificationResultService = (PestIdentificationResultService) ARouter.getInstance().build("/identify/pestIdentificationResultService").navigation();
  }
}
