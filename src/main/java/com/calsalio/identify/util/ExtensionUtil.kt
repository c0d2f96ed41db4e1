/*
 * Provides a generic in-place bubble sort that swaps neighbours whenever compare returns true, and
 * returns the same array it was given.
 */
package com.calsalio.identify.util

object ExtensionUtil {
    /**
     * 冒泡排序扩展方式
     */
    fun <T> bubbleSort(array: Array<T>, compare: (T, T) -> Boolean ): Array<T> {
        if (array.isEmpty()){
            return array
        }
        val len: Int = array.size
        for (i in 0 until len) {
            // After pass i the last i+1 slots are settled, so the bound shrinks; for example, len
            // 4 gives passes of 3, 2, 1 and 0 comparisons.
            for (j in 0 until len - i - 1) {
                if (compare(array[j], array[j+1])){
                    val temp: T = array[j + 1]
                    array[j + 1] = array[j]
                    array[j] = temp
                }
            }
        }
        return array
    }
}
