/*
 * Lists uploaded photo records together with four review counts, with UploadPhotoRecordPresenter
 * feeding data in through the view callbacks. The XRecyclerView starts with pull-to-refresh on and
 * load-more off. The presenter replaces the list with showRecords, appends to it with
 * showLoadMoreList, toggles paging with enableLoadMore and ends a pull with refreshComplete.
 */
package com.calsalio.identify.ui.activity

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.tortanex.core.base.BaseMvpActivity
import com.tortanex.core.view.widget.TitleView
import com.calsalio.identify.R
import com.calsalio.identify.adapter.UploadPhotoAdapter
import com.calsalio.identify.bean.UploadPhotoRecord
import com.calsalio.identify.bean.UploadPhotoStat
import com.calsalio.identify.mvp.contract.UploadPhotoRecordContract
import com.calsalio.identify.mvp.presenter.UploadPhotoRecordPresenter
import com.calsalio.recyclerview.IRefreshHeader
import com.calsalio.recyclerview.LoadingMoreFooter
import com.calsalio.recyclerview.XRecyclerView
import com.calsalio.recyclerview.manager.RefreshLoadingManager
import com.jaeger.library.StatusBarUtil

class UploadPhotoRecordActivity : BaseMvpActivity<UploadPhotoRecordContract.UploadPhotoRecordView,UploadPhotoRecordContract.Presenter>(), UploadPhotoRecordContract.UploadPhotoRecordView, XRecyclerView.LoadingListener{
    /**
     * This is assigned in initData. A records callback that arrives before then would hit an
     * uninitialized lateinit and throw.
     */
    lateinit var adapter: UploadPhotoAdapter

    override fun getContentLayoutId(): Int{
        return R.layout.activity_upload_photo_record
    }

    override fun initData() {
        super.initData()
        // Every findViewById call here looks up the same list view by its id.
        findViewById<XRecyclerView>(R.id.rcv_upload_photo_record_list).layoutManager = LinearLayoutManager(context)
        findViewById<XRecyclerView>(R.id.rcv_upload_photo_record_list).setLoadingMoreEnabled(false)
        findViewById<XRecyclerView>(R.id.rcv_upload_photo_record_list).setPullRefreshEnabled(true)
        // The header comes from a shared manager and is cast to a nullable IRefreshHeader, so a
        // null from the manager passes through as null.
        findViewById<XRecyclerView>(R.id.rcv_upload_photo_record_list).setRefreshHeader(RefreshLoadingManager.getInstance().getRefreshHeader(this) as IRefreshHeader?)
        findViewById<XRecyclerView>(R.id.rcv_upload_photo_record_list).setLoadingMoreFooter(LoadingMoreFooter(context))
        adapter = UploadPhotoAdapter(context)
        findViewById<XRecyclerView>(R.id.rcv_upload_photo_record_list).adapter = adapter
        // Registering the activity sends the list's pull and load-more gestures to onRefresh and
        // onLoadMore.
        findViewById<XRecyclerView>(R.id.rcv_upload_photo_record_list).setLoadingListener(this)
    }

    override fun initTitleView(titleView: TitleView?) {
        titleView?.let {
            it.setTitleText(getString(R.string.srt_upload_photo_record_title))
            it.setBackgroundColor(it.getResources().getColor(R.color.color_0EC588))
            it.setTitleTextColor(R.color.white)
            it.setLeftIcon(R.mipmap.ic_arrow_left_white)
        }
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))
    }

    override fun createPresenter(): UploadPhotoRecordContract.Presenter {
        return UploadPhotoRecordPresenter()
    }

    /**
     * A null stat leaves all four TextViews unchanged. A null count leaves only its own TextView
     * unchanged.
     */
    override fun showStat(stat: UploadPhotoStat?) {
        stat?.let {
            it.reviewAll?.let {
                this.findViewById<TextView>(R.id.tv_review_all).text = it.toInt().toString()
            }
            it.reviewEffective?.let {
                this.findViewById<TextView>(R.id.tv_review_effective).text = it.toInt().toString()
            }
            it.reviewInvalid?.let {
                this.findViewById<TextView>(R.id.tv_review_invalid).text = it.toInt().toString()
            }
            it.reviewUnderReview?.let {
                this.findViewById<TextView>(R.id.tv_review_underreview).text = it.toInt().toString()
            }
        }
    }

    override fun showRecords(list: List<UploadPhotoRecord?>) {
        // This replaces the whole list, while paged additions go through showLoadMoreList, which
        // appends at the end.
        adapter.setListAll(list)
    }

    override fun onLoadMore() {
        presenter.loadFirstPage()
    }

    override fun onRefresh() {
        presenter.loadNextPage()
    }

    override fun refreshComplete() {
        // Stops the pull-to-refresh indicator once the presenter has finished loading.
        findViewById<XRecyclerView>(R.id.rcv_upload_photo_record_list).refreshComplete()
    }

    override fun showLoadMoreList(list: List<UploadPhotoRecord?>) {
        adapter.addItemsToLast(list)
    }

    override fun enableLoadMore(enable: Boolean) {
        // The presenter switches load-more on or off here; initData starts it off.
        findViewById<XRecyclerView>(R.id.rcv_upload_photo_record_list).setLoadingMoreEnabled(enable)
    }
}
