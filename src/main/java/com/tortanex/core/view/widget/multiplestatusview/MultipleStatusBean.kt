/*
 * Holds the settings for one status view: its type, layout resource, the inflated view and its
 * parent once they exist, the ids of children that take a click listener, a tag and a flag. The
 * short constructor leaves the view, parent, ids and listener null so they can be filled in later.
 * Because the fields are vars, a bean's hash changes when they are reassigned.
 */
package com.tortanex.core.view.widget.multiplestatusview

import android.view.View
import android.view.ViewGroup

/**
 * Multiple status view class
 */
data class MultipleStatusBean(
    // View type
    var type: Int,

    // View layout ID
    var layoutId: Int,
    
    // View instance
    var view: View?,
    
    // Parent container
    var parent: ViewGroup?,
    
    // Click view IDs
    var clickViewIds: Array<Int>?,
    
    // Click listener
    var clickListener: View.OnClickListener?,
    
    var viewTag: String,
    
    var remainDataView: Boolean
) {    
    // Constructor for cases with only basic info
    constructor(type: Int, layoutId: Int, viewTag: String, remainDataView: Boolean) : 
        this(type, layoutId, null, null, null, null, viewTag, remainDataView)

    // Compares the click view ids by content rather than by identity
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MultipleStatusBean

        if (type != other.type) return false
        if (layoutId != other.layoutId) return false
        if (view != other.view) return false
        if (parent != other.parent) return false
        // Two null arrays count as equal and a null and a non-null array do not; two non-null
        // arrays must hold the same ids in the same order.
        if (clickViewIds != null) {
            if (other.clickViewIds == null) return false
            if (!clickViewIds!!.contentEquals(other.clickViewIds!!)) return false
        } else if (other.clickViewIds != null) return false
        if (clickListener != other.clickListener) return false
        if (viewTag != other.viewTag) return false
        if (remainDataView != other.remainDataView) return false

        return true
    }

    /**
     * Kept in step with equals: contentHashCode gives equal id arrays the same hash, and each null
     * field adds 0.
     */
    override fun hashCode(): Int {
        var result = type
        result = 31 * result + layoutId
        result = 31 * result + (view?.hashCode() ?: 0)
        result = 31 * result + (parent?.hashCode() ?: 0)
        result = 31 * result + (clickViewIds?.contentHashCode() ?: 0)
        result = 31 * result + (clickListener?.hashCode() ?: 0)
        result = 31 * result + viewTag.hashCode()
        result = 31 * result + remainDataView.hashCode()
        return result
    }
}
