/*
 * A ConstraintLayout that forwards every IMultipleStatusView call unchanged to a
 * MultipleStatusDelegate, which is either passed in or created by default. At construction it
 * gives the delegate its context, its attributes, itself, and a lambda that turns a layout
 * resource and a top margin into a view added to this layout. The layout keeps no state of its own
 * beyond the delegate.
 */
package com.tortanex.core.view.widget.multiplestatusview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 多状态约束布局，支持内容、加载中、错误、空状态和无网络状态的切换显示。
 *
 * 继承自ConstraintLayout，实现了IMultipleStatusView接口，具体逻辑委托给MultipleStatusDelegate。
 */
class MultipleStatusConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    multipleStatusDelegate: MultipleStatusDelegate = MultipleStatusDelegate()
) : ConstraintLayout(context, attrs, defStyleAttr), IMultipleStatusView {

    /**
     * This is the only field, so every state change and lookup below depends on this delegate.
     */
    private val delegate: MultipleStatusDelegate = multipleStatusDelegate

    /**
     * This runs after the ConstraintLayout constructor, so the delegate receives an existing
     * parent. The lambda returns the inflated view because apply returns its receiver.
     */
    init {
        // 状态视图按需填充并以全屏布局参数加入本布局
        delegate.initialize(context, attrs, this) { layout, topMargin ->
            LayoutInflater.from(context).inflate(layout, this, false).apply {
                // -1 is MATCH_PARENT for both width and height, so each status view fills the
                // layout below its top margin. The inflated view's type is View, which has no
                // addView, so this call goes to the layout. These new params replace the ones
                // inflated from XML.
                addView(this, LayoutParams(-1, -1).apply { this.topMargin = topMargin })
            }
        }
    }

    /**
     * 显示内容视图
     */
    override fun showContentView() {
        // Switches to the content view through the delegate.
        delegate.showContentView()
    }

    /**
     * 设置是否启用动画效果
     */
    override fun setAnimated(animated: Boolean) {
        delegate.setAnimated(animated)
    }

    /**
     * 显示错误视图
     */
    override fun showErrorView() {
        delegate.showErrorView()
    }

    /**
     * 设置重试按钮的点击监听器
     */
    override fun setOnRetryListener(listener: OnClickListener, vararg viewIds: Int) {
        // The spread operator passes the IntArray on as separate vararg arguments.
        delegate.setOnRetryListener(listener, *viewIds)
    }

    /**
     * 显示无网络视图
     */
    override fun showNoNetworkView() {
        delegate.showNoNetworkView()
    }

    /**
     * 设置指定视图类型的上边距
     */
    override fun setTopMargin(viewType: Int, topMargin: Int) {
        delegate.setTopMargin(viewType, topMargin)
    }

    /**
     * Sets the tip resource for the given state's view through the delegate.
     */
    override fun setStatusTip(viewType: Int, tipResId: Int) {
        delegate.setStatusTip(viewType, tipResId)
    }

    /**
     * 显示指定类型的视图
     */
    override fun showViewOfType(viewType: Int) {
        delegate.showViewOfType(viewType)
    }

    /**
     * 获取指定类型的视图
     */
    override fun getView(viewType: Int): View? {
        return delegate.getView(viewType)
    }

    /**
     * 设置指定视图类型中特定子视图的可见性
     */
    override fun setViewVisibility(viewType: Int, viewId: Int, visible: Boolean) {
        delegate.setViewVisibility(viewType, viewId, visible)
    }

    /**
     * 在指定视图类型中查找特定ID的子视图
     */
    override fun <T : View?> findStatusView(viewType: Int, viewId: Int): T? {
        // T is chosen by the caller and passed straight through to the delegate's generic lookup.
        return delegate.findStatusView(viewType, viewId)
    }

    /**
     * 设置空状态视图的点击监听器
     */
    override fun setOnEmptyClickListener(listener: OnClickListener, vararg viewIds: Int) {
        delegate.setOnEmptyClickListener(listener, *viewIds)
    }

    /**
     * 设置错误状态视图的点击监听器
     */
    override fun setOnErrorClickListener(listener: OnClickListener, vararg viewIds: Int) {
        delegate.setOnErrorClickListener(listener, *viewIds)
    }

    /**
     * 设置指定视图类型中特定子视图的点击监听器
     */
    override fun setViewClickListener(
        viewType: Int,
        listener: OnClickListener,
        vararg viewIds: Int
    ) {
        // The listener and the spread ids go to the delegate together with the state type.
        delegate.setViewClickListener(viewType, listener, *viewIds)
    }

    /**
     * 设置指定视图类型的状态监听器
     */
    override fun setViewStateListener(viewType: Int, listener: ViewStateListener) {
        delegate.setViewStateListener(viewType, listener)
    }

    /**
     * Shows the empty-state view through the delegate.
     */
    override fun showEmptyView() {
        delegate.showEmptyView()
    }

    /**
     * Shows the loading-state view through the delegate.
     */
    override fun showLoadingView() {
        delegate.showLoadingView()
    }
}
