/*
 * Callback told a status type, whether it is visible, and its possibly null view.
 */
package com.tortanex.core.view.widget.multiplestatusview

import android.view.View

interface OnStatusViewListener {
    fun onStatusChanged(statusType: Int, visible: Boolean, statusView: View?)
}
