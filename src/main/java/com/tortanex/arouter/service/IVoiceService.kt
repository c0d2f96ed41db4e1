/*
 * ARouter provider interface with one call that starts listening, given the caller's Context.
 */
package com.tortanex.arouter.service

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface IVoiceService : IProvider {

    /**
     * description :启动虚拟助手
     */
    fun startListening(context: Context);
}
