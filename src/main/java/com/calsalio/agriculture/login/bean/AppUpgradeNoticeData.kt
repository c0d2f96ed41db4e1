/*
 * Serializable holder for one app upgrade notice. It carries its ids, text, target version and
 * download location, plus integer codes such as isForced and status. AppUpgradeManager keeps the
 * latest one it fetched.
 */
package com.calsalio.agriculture.login.bean

import java.io.Serializable

data class AppUpgradeNoticeData(
    /**
     * 升级通知ID
     */
    var upgradeNoticeId: Long,

    /**
     * 升级通知编号
     */
    var noticeNo: String,

    /**
     * 升级通知名称
     */
    var noticeName: String,

    /**
     * 升级内容
     */
    var content: String,

    /**
     * 升级版本
     */
    var upgradeVersion: String,

    /**
     * 升级应用
     */
    var launchApplication: Int,

    /**
     * 升级范围
     */
    var launchPeople: Int,

    /**
     * app来源
     */
    var sourceApp: Int,

    /**
     * 升级地址
     */
    var downloadUrl: String,

    /**
     * 是否强制升级
     */
    var isForced: Int,

    /**
     * 状态
     */
    var status: Int
) : Serializable
