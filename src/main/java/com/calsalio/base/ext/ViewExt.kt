/*
 * Top-level helpers for drawing and display. They convert dp and sp to pixels with the system
 * display metrics, find the start of a local day, format times in the default locale, and measure
 * text with a Paint.
 */
package com.calsalio.base.ext

import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** [dp] density-independent pixels in pixels of this screen. */
fun dipToPx(dp: Number): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics)

/** [sp] scaled pixels (text sizes) in pixels of this screen. */
fun spToPx(sp: Number): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), Resources.getSystem().displayMetrics)

/** Midnight (local time) at the start of the day of [time] in milliseconds. */
fun startOfDay(time: Long): Long {
    // The Calendar uses the default time zone and locale, so "midnight" is local, e.g.
    // 14:30:15.250 becomes 00:00:00.000 of the same local day.
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = time
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.timeInMillis
}

/** [time] in milliseconds as local time in the SimpleDateFormat [pattern]. */
fun formatDate(time: Long, pattern: String): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))

/** Height in pixels of the bounds of [text] drawn with [paint]. */
fun getTextBoundsHeight(paint: Paint, text: String): Float {
    // The bounds are the tight ink box of the glyphs, so "ace" measures shorter than "Ag"; this is
    // not the font's line height.
    val bounds = Rect()
    paint.getTextBounds(text, 0, text.length, bounds)
    return bounds.height().toFloat()
}

/** Width in pixels of [text] drawn with [paint]. */
fun measureTextWidth(paint: Paint, text: String): Float = paint.measureText(text)
