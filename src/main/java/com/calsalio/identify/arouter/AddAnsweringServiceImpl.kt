/*
 * Exposes the add-question screen to other modules as a service looked up through ARouter, so
 * callers never reference the screen class directly. init only logs, and start navigates by route
 * path.
 */
package com.calsalio.identify.arouter

import android.content.Context
import android.util.Log
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.tortanex.arouter.service.AddAnsweringService

/**
 * This path is the lookup key; callers must request exactly this string to get this
 * implementation.
 */
@Route(path = "/identify/addAnsweringService", name = "新增问题界面对外服务实现类")
class AddAnsweringServiceImpl : AddAnsweringService {

    companion object {
        val tag: String = AddAnsweringServiceImpl::class.java.simpleName
    }

    /**
     * service初始化
     * @param context Context?
     */
    override fun init(context: Context?) {
        Log.d(tag, "init: AddAnsweringServiceImpl")
    }

    /**
     * 进入新增问题界面
     */
    override fun start() {
        ARouter.getInstance()
            .build("/addAnswer/addAnswering")
            .withInt("key_add_question_source", 1)
            .navigation()
    }
}
