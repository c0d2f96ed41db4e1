/*
 * Makes the identify module's screens reachable from other modules through an ARouter service
 * registered at a route path. Each method launches an Activity from the given context and does
 * nothing when that context is null.
 */
package com.calsalio.identify.service

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.tortanex.arouter.service.IIdentifyService
import com.calsalio.identify.ui.activity.DiseaseDetailsActivity
import com.calsalio.identify.ui.activity.PestIdentificationActivity

@Route(path = "/identifyComponent/service")
class IIdentifyServiceImpl : IIdentifyService {
    /**
     * Opens PestIdentificationActivity with KEY_HOME_FEATURE set to IMAGE_UPLOAD, the extra that
     * sets which mode the screen opens in.
     */
    override fun startFaceVerify(context: Context?) {
        context?.run {
            val intent= Intent(this, PestIdentificationActivity::class.java)
            intent.putExtra("KEY_HOME_FEATURE", "IMAGE_UPLOAD")
            startActivity(intent)
        }
    }

    override fun startIdCardScan(context: Context?) {
        context?.run {
            val intent= Intent(this, PestIdentificationActivity::class.java)
            intent.putExtra("KEY_HOME_FEATURE", "IDENTIFICATION_DISEASES")
            startActivity(intent)
        }
    }

    /**
     * The details string goes unchanged into the webUrl extra of DiseaseDetailsActivity.
     */
    override fun startIdentifyWithCode(context: Context?, details: String) {
        context?.run {
            val intent = Intent(this, DiseaseDetailsActivity::class.java)
            intent.putExtra("webUrl", details)
            startActivity(intent)
        }
    }

    /**
     * ARouter calls init when it creates the provider, and this service keeps no state to set up.
     */
    override fun init(context: Context?) {
    }
}
