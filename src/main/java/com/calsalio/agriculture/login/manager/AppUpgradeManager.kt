/*
 * Singleton that fetches the latest upgrade notice, keeps it in memory and notifies registered
 * listeners. loadUpgradeInfo subscribes to the model's request. On success, cachedNotice is stored
 * before any listener runs, and errors are only logged. shouldCheckUpgrade throttles checks
 * against the time recordUpgradeTime last saved. Nothing here records that time automatically, so
 * callers must call recordUpgradeTime after a check.
 */
package com.calsalio.agriculture.login.manager

import com.tortanex.core.CommonConfig
import com.tortanex.core.sp.CommonSharePreference
import com.tortanex.core.sp.api.SpStore
import com.calsalio.agriculture.login.bean.AppUpgradeNoticeData
import com.calsalio.agriculture.login.interf.UpgradeListener
import com.calsalio.agriculture.login.model.AppUpgradeNoticeModel
import com.calsalio.log.Logc
import rx.Observable

object AppUpgradeManager {
    private const val TAG = "AppUpgradeManager"
    private const val CACHE_NAME = "upgrade_info_cache"
    private const val UPGRADE_TIME_KEY = "key_upgrade_time"
    /**
     * Stays null until the first successful load, and only this object can set it.
     */
    var cachedNotice: AppUpgradeNoticeData? = null
        private set

    private val callbacks: MutableList<UpgradeListener> = mutableListOf()

    /**
     * The default is 0 when no time was recorded, so the difference from now is huge and a check
     * is due. apply only logs and returns the value unchanged.
     */
    private fun getUpgradeTime(): Long = getUpgradeInfoPreferences().getLong(UPGRADE_TIME_KEY, 0).apply {
        Logc.logWithTag(TAG, "update time :$this")
    }

    fun getUpgradeInfoPreferences(): SpStore = CommonSharePreference.getSPBuilder(CommonConfig.getContext())
            .moduleName("app")
            .fileName("upgrade-info").build()

    /**
     * The cache is assigned first so listeners can read cachedNotice inside onUpgradeInfoReady.
     */
    private fun notifyUpgradeInfo(latestUpgradeNotice: AppUpgradeNoticeData) {
        Logc.log("update upgrade info success:$latestUpgradeNotice")
        cachedNotice = latestUpgradeNotice
        callbacks.forEach { it.onUpgradeInfoReady() }
    }

    private fun logUpgradeError(throwable: Throwable) {
        Logc.logError(Logc.throwableToString(throwable, ""))
    }

    fun addCallback(callback: UpgradeListener) {
        // Prevents one listener from being notified twice per load.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun loadUpgradeInfo() {
        // No scheduler is applied here, so the thread of the callbacks follows the Observable the
        // model returns.
        requestUpgradeNotice().subscribe({ notifyUpgradeInfo(it) }, { logUpgradeError(it) })
    }

    fun removeCallback(callback: UpgradeListener) {
        callbacks.remove(callback)
    }

    fun requestUpgradeNotice(): Observable<AppUpgradeNoticeData> = AppUpgradeNoticeModel().getLatestUpgradeNotice()

    fun recordUpgradeTime() {
        val nowTime = System.currentTimeMillis()
        getUpgradeInfoPreferences().putLong(UPGRADE_TIME_KEY, nowTime)
    }

    fun clearUpgradeCache() {
        getUpgradeInfoPreferences().clear()
    }

    fun shouldCheckUpgrade(): Boolean {
        //获取应用更新时间
        val updateTime = getUpgradeTime()
        //获取应用当前时间，currentTimeMillis():返回以毫秒为单位的当前时间
        val nowTime = System.currentTimeMillis()

        //计算本地更新时间和当前时间差
        val diffTime = nowTime - updateTime
        //检测间隔一天，以毫秒为单位
        val compareHours = 60 * 60 * 24 * 1000L
        Logc.logWithTag(TAG, "diffTime-->$diffTime---compareHours-->$compareHours")
        //超过检测间隔则需要检查更新
        return diffTime > compareHours
    }
}
