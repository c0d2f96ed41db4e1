/*
 * Delegate that a container view calls to switch between its normal children and lazily created
 * status views. initialize must run first, because it sets the lateinit container and inflater and
 * fills the default layout ids, which attributes may then override. Per-type settings (top margin,
 * tip text, click listener) are stored and applied both to a view that already exists and, through
 * obtainView, to one created later, so they can be set before or after showing. showViewOfType
 * switches the visibility of every child and notifies the per-type listeners.
 */
package com.tortanex.core.view.widget.multiplestatusview

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.TextView
import com.tortanex.core.R

/**
 * Listener told when a status view is shown or hidden; the same contract as OnStatusViewListener.
 */
typealias ViewStateListener = OnStatusViewListener

/**
 * State of one multiple-status layout: the status views (empty, error, loading, no network) are
 * inflated on first use through the container's inflater and shown one at a time; "content"
 * means every child of the container that is not a status view. Layouts come from the
 * MultipleStatusView attributes, or the core defaults.
 */
class MultipleStatusDelegate {

    private lateinit var container: ViewGroup
    /**
     * Receives the layout id and the top margin in px; the container adds the returned view, which
     * typeOf then recognises as a status view.
     */
    private lateinit var inflater: (Int, Int) -> View

    /**
     * Every SparseArray here is keyed by an IMultipleStatusView.ViewType value.
     */
    private val layoutIds = SparseArray<Int>()
    private val statusViews = SparseArray<View>()
    private val topMargins = SparseArray<Int>()
    /**
     * Kept so that a view inflated after the listener was set still gets it; each type keeps one
     * listener, and a later call replaces it.
     */
    private val clickListeners = SparseArray<Pair<View.OnClickListener, IntArray>>()
    private val stateListeners = SparseArray<ViewStateListener>()
    private val tips = SparseArray<Int>()

    /**
     * When true, a view that becomes visible fades in over 200 ms.
     */
    private var animated = false

    /** The type shown now. */
    var currentType: Int = IMultipleStatusView.ViewType.CONTENT
        private set

    /**
     * @param inflater inflates a status layout (layout id, top margin in px), adds it to the
     * container and returns it
     */
    fun initialize(context: Context, attrs: AttributeSet?, container: ViewGroup, inflater: (Int, Int) -> View) {
        this.container = container
        this.inflater = inflater
        layoutIds.put(IMultipleStatusView.ViewType.EMPTY, R.layout.layout_core_status_empty)
        layoutIds.put(IMultipleStatusView.ViewType.ERROR, R.layout.layout_core_status_error)
        layoutIds.put(IMultipleStatusView.ViewType.LOADING, R.layout.layout_core_status_loading)
        layoutIds.put(IMultipleStatusView.ViewType.NO_NETWORK, R.layout.layout_core_status_no_network)
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.MultipleStatusView)
            try {
                readLayout(a, R.styleable.MultipleStatusView_msvEmptyView, IMultipleStatusView.ViewType.EMPTY)
                readLayout(a, R.styleable.MultipleStatusView_msvErrorView, IMultipleStatusView.ViewType.ERROR)
                readLayout(a, R.styleable.MultipleStatusView_msvLoadingView, IMultipleStatusView.ViewType.LOADING)
                readLayout(a, R.styleable.MultipleStatusView_msvNoNetworkView, IMultipleStatusView.ViewType.NO_NETWORK)
                animated = a.getBoolean(R.styleable.MultipleStatusView_msvAnimated, false)
            } finally {
                a.recycle()
            }
        }
    }

    private fun readLayout(a: android.content.res.TypedArray, index: Int, type: Int) {
        val id = a.getResourceId(index, 0)
        // getResourceId returns the given default 0 for an absent attribute, so only layouts that
        // are given replace the defaults.
        if (id != 0) {
            layoutIds.put(type, id)
        }
    }

    fun showContentView() = showViewOfType(IMultipleStatusView.ViewType.CONTENT)
    fun showEmptyView() = showViewOfType(IMultipleStatusView.ViewType.EMPTY)
    fun showErrorView() = showViewOfType(IMultipleStatusView.ViewType.ERROR)
    fun showLoadingView() = showViewOfType(IMultipleStatusView.ViewType.LOADING)
    fun showNoNetworkView() = showViewOfType(IMultipleStatusView.ViewType.NO_NETWORK)

    fun setAnimated(animated: Boolean) {
        this.animated = animated
    }

    /** Shows the view of this type and hides the others (content included). */
    fun showViewOfType(viewType: Int) {
        // The view is obtained before the loop, so a status view created now is already a child
        // and gets the same visibility and listener handling as the rest. An unknown type gives
        // null, which hides every status view and the content.
        val target = if (viewType == IMultipleStatusView.ViewType.CONTENT) null else obtainView(viewType)
        currentType = viewType
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            val childType = typeOf(child)
            // Children that are not status views count as content and show only for CONTENT; a
            // status view shows only when it is the target.
            val visible = if (childType == null) viewType == IMultipleStatusView.ViewType.CONTENT else child === target
            setVisible(child, visible)
            if (childType != null) {
                // Listeners fire for every created status view on each call, including views that
                // stay hidden, which report visible false.
                stateListeners.get(childType)?.onStatusChanged(childType, visible, child)
            }
        }
        if (viewType == IMultipleStatusView.ViewType.CONTENT) {
            // Content is not a single view, so its listener receives null.
            stateListeners.get(viewType)?.onStatusChanged(viewType, true, null)
        }
    }

    private fun setVisible(view: View, visible: Boolean) {
        val newVisibility = if (visible) View.VISIBLE else View.GONE
        // Returning early when nothing changes keeps the fade from restarting on a view that is
        // already visible.
        if (view.visibility == newVisibility) return
        view.visibility = newVisibility
        if (visible && animated) {
            view.startAnimation(AlphaAnimation(0f, 1f).apply { duration = 200 })
        }
    }

    /**
     * Linear search of the created status views by identity; a null result marks the child as
     * content.
     */
    private fun typeOf(view: View): Int? {
        for (i in 0 until statusViews.size()) {
            if (statusViews.valueAt(i) === view) return statusViews.keyAt(i)
        }
        return null
    }

    /** The status view of the type, inflated on first use; null for CONTENT or an unknown type. */
    fun getView(viewType: Int): View? {
        if (viewType == IMultipleStatusView.ViewType.CONTENT) return null
        return obtainView(viewType)
    }

    private fun obtainView(viewType: Int): View? {
        // The cached view is returned, so each type is inflated at most once.
        statusViews.get(viewType)?.let { return it }
        // A type with no registered layout id, such as an unknown one, gives no view.
        val layoutId = layoutIds.get(viewType) ?: return null
        val view = inflater(layoutId, topMargins.get(viewType) ?: 0)
        // Starts hidden so that inflating alone never shows it; showViewOfType decides visibility.
        view.visibility = View.GONE
        statusViews.put(viewType, view)
        // Applies the tip and click settings stored before the view existed.
        tips.get(viewType)?.let { applyTip(view, it) }
        clickListeners.get(viewType)?.let { bindClicks(view, it.first, it.second) }
        return view
    }

    fun setTopMargin(viewType: Int, topMargin: Int) {
        topMargins.put(viewType, topMargin)
        // The margin is stored first, so a view that is not yet inflated gets it when obtainView
        // inflates it.
        val view = statusViews.get(viewType) ?: return
        val lp = view.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            lp.topMargin = topMargin
            // Reassigning layoutParams makes the view lay out again with the changed margin.
            view.layoutParams = lp
        }
    }

    /** Sets the text of the status view's tip (the view with id core_status_tip). */
    fun setStatusTip(viewType: Int, tipResId: Int) {
        tips.put(viewType, tipResId)
        statusViews.get(viewType)?.let { applyTip(it, tipResId) }
    }

    private fun applyTip(view: View, tipResId: Int) {
        // Layouts without a core_status_tip view are left unchanged.
        view.findViewById<TextView>(R.id.core_status_tip)?.setText(tipResId)
    }

    fun setViewVisibility(viewType: Int, viewId: Int, visible: Boolean) {
        // Goes through getView, so it inflates the status view if needed before changing the
        // child.
        getView(viewType)?.findViewById<View>(viewId)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun <T : View?> findStatusView(viewType: Int, viewId: Int): T? {
        // The caller chooses T and the cast is not checked, so T must match the found view's
        // actual class.
        return getView(viewType)?.findViewById<View>(viewId) as T?
    }

    /** Clicks on the given child views (the whole status view when none) go to the listener. */
    fun setViewClickListener(viewType: Int, listener: View.OnClickListener, vararg viewIds: Int) {
        // Only the last listener per type is kept, so this replaces any earlier one for the type.
        clickListeners.put(viewType, Pair(listener, viewIds))
        statusViews.get(viewType)?.let { bindClicks(it, listener, viewIds) }
    }

    private fun bindClicks(view: View, listener: View.OnClickListener, viewIds: IntArray) {
        if (viewIds.isEmpty()) {
            // With no ids, the whole status view is the click target.
            view.setOnClickListener(listener)
        } else {
            // Ids not found in the layout are skipped.
            viewIds.forEach { id -> view.findViewById<View>(id)?.setOnClickListener(listener) }
        }
    }

    fun setOnEmptyClickListener(listener: View.OnClickListener, vararg viewIds: Int) =
        setViewClickListener(IMultipleStatusView.ViewType.EMPTY, listener, *viewIds)

    fun setOnErrorClickListener(listener: View.OnClickListener, vararg viewIds: Int) =
        setViewClickListener(IMultipleStatusView.ViewType.ERROR, listener, *viewIds)

    /** Retry from the error and the no-network views. */
    fun setOnRetryListener(listener: View.OnClickListener, vararg viewIds: Int) {
        // The same listener and ids are stored for both types, replacing any error listener set
        // earlier through setOnErrorClickListener.
        setViewClickListener(IMultipleStatusView.ViewType.ERROR, listener, *viewIds)
        setViewClickListener(IMultipleStatusView.ViewType.NO_NETWORK, listener, *viewIds)
    }

    fun setViewStateListener(viewType: Int, listener: ViewStateListener) {
        // One listener per type; a CONTENT listener is told only when content is shown.
        stateListeners.put(viewType, listener)
    }
}
