/*
 * Performs ARouter field injection for IdentifyTeaGrowActivity. inject casts the given object to
 * that activity and sets its addAnsweringService by navigating to the route path. The field is
 * left null when navigation returns nothing.
 */
package com.calsalio.identify.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.tortanex.arouter.service.AddAnsweringService

// Injects the @Autowired service of IdentifyTeaGrowActivity; ARouter finds this class by its name.
class `IdentifyTeaGrowActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A ClassCastException is thrown if any other kind of object is passed in.
        val target = `object` as IdentifyTeaGrowActivity
        target.addAnsweringService = ARouter.getInstance().build("/identify/addAnsweringService").navigation() as AddAnsweringService?
    }
}
