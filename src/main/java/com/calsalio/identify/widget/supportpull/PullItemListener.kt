/*
 * Receives the vertical scroll offset during a pull and at its release.
 */
package com.calsalio.identify.widget.supportpull

interface PullItemListener{
    fun onPulling(offset: Int)
    fun onPullRelease(offset: Int)
}
