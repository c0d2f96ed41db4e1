/*
 * ARouter provider interface through which a result code and message are handed over for display.
 */
package com.tortanex.arouter.service

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * decription :虫害识别跳转过来后，显示结果
 */
interface PestIdentificationResultService : IProvider {
    fun showResult(code: Int, msg: String);
}
