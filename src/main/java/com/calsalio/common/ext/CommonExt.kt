/*
 * Top-level helpers: dp to pixels from the system display metrics, local-day bounds built on one
 * shared midnight calendar, and a string lookup that finds a Context in whatever object is passed.
 */
package com.calsalio.common.ext

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.tortanex.core.CommonConfig
import java.util.Calendar

/** [dp] density-independent pixels in pixels of this screen. */
fun dipToPx(dp: Number): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics)

private fun dayStart(time: Long): Calendar {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = time
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar
}

/** Midnight (local time) at the start of the day of [time] in milliseconds. */
fun startOfDay(time: Long): Long = dayStart(time).timeInMillis

/** Last millisecond (local time) of the day of [time]. */
fun endOfDay(time: Long): Long {
    val calendar = dayStart(time)
    // Adding one calendar day and subtracting 1 ms gives 23:59:59.999. Calendar.add also handles a
    // 23- or 25-hour day at a daylight-saving change, which adding a fixed 86,400,000 ms would
    // not.
    calendar.add(Calendar.DAY_OF_MONTH, 1)
    return calendar.timeInMillis - 1
}

/**
 * The string resource [resId] read through the context of [owner]: a Context, a View, a Fragment,
 * or any object with a getContext() method (an MVP view); the app context otherwise.
 */
fun getContextString(owner: Any?, @StringRes resId: Int): String {
    val context: Context? = when (owner) {
        is Context -> owner
        is View -> owner.context
        is Fragment -> owner.context
        null -> null
        else -> try {
            // Reflection covers any other type. A missing method, a call that throws, or a return
            // value that is not a Context all give null, and null then falls back to the app
            // context.
            owner.javaClass.getMethod("getContext").invoke(owner) as? Context
        } catch (e: Exception) {
            null
        }
    }
    return (context ?: CommonConfig.getContext()).getString(resId)
}
