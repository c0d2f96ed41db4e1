/*
 * Declares a single method that shows or hides a view by a boolean flag.
 */
package com.tortanex.core.view.widget.multiplestatusview

interface StatusViewContract {
    fun displayView(show: Boolean)
}
