/*
 * Gives a RelativeLayout status views by passing every IMultipleStatusView call through to a
 * MultipleStatusDelegate, built fresh per layout when none is supplied. Construction initializes
 * the delegate with the context, the attributes, this layout and a callback for inflating a status
 * layout into it. The delegate alone tracks which status is shown. A per-instance map caches
 * findViewById lookups until cleared.
 */
package com.tortanex.core.view.widget.multiplestatusview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

/**
 * RelativeLayout Multiple Status View
 */
class MultipleStatusRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val multipleStatusDelegate: MultipleStatusDelegate = MultipleStatusDelegate()
) : RelativeLayout(context, attrs, defStyleAttr), IMultipleStatusView {
    
    init {
        // The inflated view is not attached during inflation, so it gets RelativeLayout params.
        // addView then attaches it at full width and height with the requested top margin, and the
        // view goes back to the delegate.
        multipleStatusDelegate.initialize(context, attrs, this) { layoutId, topMargin ->
            val view = LayoutInflater.from(context).inflate(layoutId, this, false)
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply { 
                this.topMargin = topMargin 
            }
            addView(view, params)
            view
        }
    }
    
    // Delegate all interface methods
    override fun showContentView() = multipleStatusDelegate.showContentView()
    override fun showErrorView() = multipleStatusDelegate.showErrorView()
    override fun showEmptyView() = multipleStatusDelegate.showEmptyView()
    override fun showLoadingView() = multipleStatusDelegate.showLoadingView()
    override fun showNoNetworkView() = multipleStatusDelegate.showNoNetworkView()
    /**
     * The * spreads the caller's vararg ids back into individual arguments for the delegate.
     */
    override fun setOnErrorClickListener(listener: OnClickListener, vararg viewIds: Int) = multipleStatusDelegate.setOnErrorClickListener(listener, *viewIds)
    override fun setOnEmptyClickListener(listener: OnClickListener, vararg viewIds: Int) = multipleStatusDelegate.setOnEmptyClickListener(listener, *viewIds)
    override fun setOnRetryListener(listener: OnClickListener, vararg viewIds: Int) = multipleStatusDelegate.setOnRetryListener(listener, *viewIds)
    override fun setAnimated(animated: Boolean) = multipleStatusDelegate.setAnimated(animated)
    override fun setViewClickListener(viewType: Int, listener: OnClickListener, vararg viewIds: Int) = multipleStatusDelegate.setViewClickListener(viewType, listener, *viewIds)
    override fun setViewStateListener(viewType: Int, listener: OnStatusViewListener) = multipleStatusDelegate.setViewStateListener(viewType, listener)
    override fun setTopMargin(viewType: Int, topMargin: Int) = multipleStatusDelegate.setTopMargin(viewType, topMargin)
    override fun showViewOfType(viewType: Int) = multipleStatusDelegate.showViewOfType(viewType)
    override fun getView(viewType: Int) = multipleStatusDelegate.getView(viewType)
    override fun setViewVisibility(viewType: Int, viewId: Int, visibility: Boolean) = multipleStatusDelegate.setViewVisibility(viewType, viewId, visibility)
    override fun setStatusTip(viewType: Int, tipResId: Int) = multipleStatusDelegate.setStatusTip(viewType, tipResId)
    override fun <T : View?> findStatusView(viewType: Int, viewResId: Int) = multipleStatusDelegate.findStatusView<T>(viewType, viewResId)
    
    // Cache of views looked up by id
    private val viewCache = mutableMapOf<Int, View>()
    
    fun clearViewCache() {
        viewCache.clear()
    }
    
    fun findViewCached(id: Int): View? {
        // Cache hit returns at once. A miss calls findViewById and stores only a non-null result,
        // so an absent id is searched on every call. A stored view stays stored until
        // clearViewCache, even if removed from the layout.
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
}
