/*
 * Exposes the pest supplement screen to other modules as a service looked up through ARouter. init
 * only logs. showResult forwards a result id and image URL to that screen as navigation extras.
 */
package com.calsalio.identify.arouter

import android.content.Context
import android.util.Log
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.tortanex.arouter.service.PestIdentificationResultService

@Route(path = "/identify/pestIdentificationResultService")
class PestIdentificationResultServiceImpl : PestIdentificationResultService {
    companion object {
        val tag: String = PestIdentificationResultServiceImpl::class.java.simpleName
    }

    /**
     * service初始化
     * @param context Context?
     */
    override fun init(context: Context?) {
        Log.d(tag, "init: PestIdentificationResultServiceImpl")
    }

    /**
     * 进入病虫害补充界面
     */
    override fun showResult(id: Int, imgUrl: String) {
        // Both extras travel under fixed string keys, so the receiving screen has to read
        // key_pest_result_id as an Int and key_pest_result_image_url as a String.
        ARouter.getInstance()
            .build("/identifyApp/supplementPest")
            .withInt("key_pest_result_id", id)
            .withString("key_pest_result_image_url", imgUrl)
            .navigation()
    }
}
