package com.calsalio.agriculture.utils

import android.content.res.Resources
import kotlin.math.roundToInt

/** dp to whole pixels on the current screen. */
fun dpToPxInt(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

/** dp to whole pixels on the current screen. */
fun dpToPxInt(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
