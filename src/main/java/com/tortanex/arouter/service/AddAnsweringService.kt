/*
 * ARouter provider interface giving other modules one start() entry point.
 */
package com.tortanex.arouter.service

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * decription : 为了进入首页的提问功能，提供对外服务的接口
 */
interface AddAnsweringService : IProvider {

    fun start();
}
