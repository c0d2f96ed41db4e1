/*
 * Drawing helpers: dp and sp to pixels from the system metrics, local midnight for a time in
 * milliseconds, and text measures on a Paint. sp differs from dp in that it also follows the
 * user's font scale.
 */
package com.calsalio.ext

import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import java.util.Calendar

/** [dp] density-independent pixels in pixels of this screen. */
fun dipToPx(dp: Number): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics)

/** [sp] scaled pixels (text sizes) in pixels of this screen. */
fun spToPx(sp: Number): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), Resources.getSystem().displayMetrics)

/** Midnight (local time) at the start of the day of this time in milliseconds. */
fun Long.startOfDay(): Long {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = this
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.timeInMillis
}

/** Height in pixels of the bounds of [text] drawn with this paint. */
fun Paint.getTextBoundsHeight(text: String): Float {
    // getTextBounds gives the tight box around the drawn glyphs, so "a" measures shorter than
    // "Ag"; the height depends on the text itself, not only on the font.
    val bounds = Rect()
    getTextBounds(text, 0, text.length, bounds)
    return bounds.height().toFloat()
}

/** Width in pixels of [text] drawn with this paint. */
fun Paint.measureTextWidth(text: String): Float = measureText(text)
