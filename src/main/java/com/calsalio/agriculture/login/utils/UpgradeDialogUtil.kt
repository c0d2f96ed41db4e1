/*
 * Builds the app upgrade dialog from an AppUpgradeNoticeData. It inflates a layout, fills in the
 * version and content text, and wires two buttons: one calls MarketHelper.launchMarket, the other
 * dismisses the dialog and records the upgrade time through AppUpgradeManager. The dialog comes
 * back unshown, so the caller decides when to show it.
 */
package com.calsalio.agriculture.login.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.tortanex.core.dialog.CommonDialog2
import com.tortanex.core.utils.ToastUtils
import com.calsalio.agriculture.login.R
import com.calsalio.agriculture.login.bean.AppUpgradeNoticeData
import com.calsalio.agriculture.login.manager.AppUpgradeManager
import com.calsalio.agriculture.utils.MarketHelper

object UpgradeDialogUtil {
    /**
     * Shows a centered toast when MarketHelper.launchMarket returns a non-null value, and the
     * return inside apply then leaves the function.
     */
    private fun openAppMarket(context: Context, view: View) {
        val launch = MarketHelper.launchMarket(context)
        launch?.apply {
            ToastUtils.showCenterToast(context, "跳转应用商店失败")
            return
        }
    }

    /**
     * Dismisses first, then records the time through AppUpgradeManager, so choosing later both
     * closes the dialog and leaves a record.
     */
    private fun dismissAndDelay(dialog: CommonDialog2, view: View) {
        dialog.dismiss()
        AppUpgradeManager.recordUpgradeTime()
    }

    public fun createUpgradeDialog(context: Context, data: AppUpgradeNoticeData): CommonDialog2 {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_download_app_layout, null)
        //是否取消置为不可取消
        val dialog = CommonDialog2.Builder(context).setContentView(view).setCancelable(false).build()
        val btnLayout = view.findViewById<View>(R.id.btn_layout)
        val progressView = view.findViewById<ProgressBar>(R.id.progress_view)
        val downloadingTip = view.findViewById<View>(R.id.downloading_tip)
        val upgradeBtn = view.findViewById<View>(R.id.update_btn)
        upgradeBtn.setOnClickListener(View.OnClickListener { openAppMarket(context, it) })
        val delayBtn = view.findViewById<View>(R.id.delay_btn)
        delayBtn.setOnClickListener(View.OnClickListener { dismissAndDelay(dialog = dialog, view = it) })
        // A value of 1 hides the delay button. Since the dialog is also built with
        // setCancelable(false), this leaves no delay choice in the dialog.
        if (data.isForced == 1) {
            delayBtn.visibility = View.GONE
        }

        val versionNameTv = view.findViewById<TextView>(R.id.version_name)
        val updateContent = view.findViewById<TextView>(R.id.update_content)
        // The string resource is a format pattern that takes upgradeVersion as its one argument.
        val format = context.getString(R.string.app_upgrade_version)
        val version = String.format(format, data.upgradeVersion)
        versionNameTv.text = version
        updateContent.text = data.content
        return dialog
    }
}
