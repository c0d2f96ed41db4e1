/*
 * Declares a view that switches among content, empty, error, loading and no-network states, each
 * named by an integer constant in ViewType. Callers pass these constants as viewType to the
 * generic methods to reach one state's view or its child views by id, and they call the show
 * methods to change the visible state.
 */
package com.tortanex.core.view.widget.multiplestatusview

import android.view.View

/**
 * 多状态视图接口，定义了各状态（内容、加载、无网络、错误、空）的显示方法
 */
interface IMultipleStatusView {
    /**显示内容视图*/
    fun showContentView()

    /**设置是否显示动画效果*/
    fun setAnimated(animated: Boolean)

    /**显示错误视图*/
    fun showErrorView()

    /**设置错误视图中重试按钮的点击事件*/
    fun setOnRetryListener(listener: View.OnClickListener, vararg viewIds: Int)

    /**显示无网络视图*/
    fun showNoNetworkView()

    /**设置指定视图的上边距*/
    fun setTopMargin(viewType: Int, topMargin: Int)

    /**显示指定类型的视图*/
    fun showViewOfType(viewType: Int)

    /**获取指定类型的视图*/
    fun getView(viewType: Int): View?


    /**设置指定视图中子视图的可见性*/
    fun setViewVisibility(viewType: Int, viewId: Int, visible: Boolean)

    /**设置状态提示*/
    fun setStatusTip(viewType: Int, tipResId: Int)

    /**查找指定视图中的子视图*/
    fun <T : View?> findStatusView(viewType: Int, viewId: Int): T?

    /**设置空视图的点击事件*/
    fun setOnEmptyClickListener(listener: View.OnClickListener, vararg viewIds: Int)

    /**设置错误视图的点击事件*/
    fun setOnErrorClickListener(listener: View.OnClickListener, vararg viewIds: Int)

    /**设置指定视图的点击事件*/
    fun setViewClickListener(
        viewType: Int,
        listener: View.OnClickListener,
        vararg viewIds: Int
    )

    /**设置指定视图的状态监听器*/
    fun setViewStateListener(viewType: Int, listener: ViewStateListener)
    /**
     * Shows the empty-state view. There is no generic counterpart here apart from showViewOfType.
     */
    fun showEmptyView()
    /**
     * Shows the loading-state view.
     */
    fun showLoadingView()

    /**
     * The constants sit in a companion object, so they are read as
     * IMultipleStatusView.ViewType.CONTENT and so on. The values 0 to 4 are what the viewType
     * parameters take.
     */
    interface ViewType {
        companion object {
            /**内容视图的类型常量*/
            const val CONTENT = 0

            /**空视图的类型常量*/
            const val EMPTY = 1

            /**错误视图的类型常量*/
            const val ERROR = 2

            /**加载视图的类型常量*/
            const val LOADING = 3

            /**无网络视图的类型常量*/
            const val NO_NETWORK = 4
        }
    }
}
