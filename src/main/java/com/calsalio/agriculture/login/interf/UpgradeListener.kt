/*
 * Notified by AppUpgradeManager once a fetched upgrade notice is cached.
 */
package com.calsalio.agriculture.login.interf

interface UpgradeListener{
    fun onUpgradeInfoReady()
}
