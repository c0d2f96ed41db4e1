/*
 * Lists tea grow records in an XRecyclerView with pull-to-refresh and load-more paging. The
 * presenter drives the loading and pushes results back through update, setLoadMoreEnabled,
 * setRefreshing and showEmptyView. The recycler is looked up and configured in setupStatusBar. Any
 * callback that touches mRecyclerView before that point throws, because the field is lateinit.
 */
package com.calsalio.identify.ui.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.tortanex.core.base.BaseMvpFragment
import com.calsalio.identify.R
import com.calsalio.identify.adapter.TeaGrowRecordAdapter
import com.calsalio.identify.bean.TeaGrowRecordData
import com.calsalio.identify.mvp.contract.ITeaGrowRecord
import com.calsalio.identify.mvp.presenter.TeaGrowRecordPresenter
import com.calsalio.recyclerview.IRefreshHeader
import com.calsalio.recyclerview.LoadingMoreFooter
import com.calsalio.recyclerview.XRecyclerView
import com.calsalio.recyclerview.manager.RefreshLoadingManager

class TeaGrowRecordFragment : BaseMvpFragment<ITeaGrowRecord.TeaGrowRecordView, ITeaGrowRecord.Presenter>(),
    ITeaGrowRecord.TeaGrowRecordView {

    /**
     * Created on first use with the hosting activity, so it must not be touched before the
     * fragment is attached.
     */
    private val adapter: TeaGrowRecordAdapter by lazy {
        TeaGrowRecordAdapter(activity)
    }

    /**
     * The retry action on the error view restarts loading through the presenter.
     */
    override fun handleRefreshClick(view: View?) {
        super.handleRefreshClick(view)
        presenter.refresh()
    }

    override fun needCommonErrorView(): Boolean {
        return true
    }

    /**
     * Stops both the refresh and the load-more indicators; the adapter's current rows are left as
     * they are.
     */
    override fun showEmptyView() {
        mRecyclerView.refreshComplete()
        mRecyclerView.loadMoreComplete()
    }

    override fun createPresenter(): ITeaGrowRecord.Presenter {
        return TeaGrowRecordPresenter()
    }

    override fun setRefreshing(show:Boolean) {
        // Hides the whole list when show is false rather than toggling a spinner.
        mRecyclerView.visibility = if(show) View.VISIBLE else View.GONE
    }

    override fun update(datas:MutableList<TeaGrowRecordData>){
        // Replaces all adapter rows with datas instead of appending to them.
        adapter.setListAll(datas)
    }

    override fun setLoadMoreEnabled(refreshAble: Boolean) {
        mRecyclerView.setLoadingMoreEnabled(refreshAble)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_tea_grow_record_layout
    }

    private lateinit var mRecyclerView:XRecyclerView

    override fun setupStatusBar(rootView: View?) {
        super.setupStatusBar(rootView)
        // Throws if rootView is null or the layout lacks this id.
        mRecyclerView = rootView?.findViewById<XRecyclerView>(R.id.tea_grow_cycle_recyclerview)!!
        mRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            setRefreshHeader(RefreshLoadingManager.getInstance().createRefreshHeader(activity) as IRefreshHeader)
            setLoadingMoreFooter(LoadingMoreFooter(context))
            // The qualified this is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@TeaGrowRecordFragment.adapter
            // Pulling down asks for the first page and scrolling to the end asks for the next
            // page.
            setLoadingListener(object : XRecyclerView.LoadingListener {
                override fun onRefresh() {
                    presenter.loadFirstPage()
                }
                override fun onLoadMore() {
                    presenter.loadNextPage()
                }
            })
        }
        this.adapter.setOnItemClickListener { view, teaGrowRecordData, pos ->
            onItemClick(view,teaGrowRecordData,pos)
        }
    }

    private fun onItemClick(view: View?, teaGrowRecordData: TeaGrowRecordData, pos: Int) {

    }

}
