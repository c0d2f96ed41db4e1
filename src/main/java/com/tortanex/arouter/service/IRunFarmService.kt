/*
 * ARouter provider interface letting other modules launch an Activity from a caller-supplied
 * Context.
 */
package com.tortanex.arouter.service

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface IRunFarmService : IProvider {
    /**
     * description :启动RungFarm组件对外的Activity
     */
    fun launch(launchContext: Context);
}
