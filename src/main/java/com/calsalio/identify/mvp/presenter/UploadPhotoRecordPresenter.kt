/*
 * Loads pages of upload photo records and the upload statistics through UploadPhotoRecordModel and
 * passes them to the view. Every entry point calls loadRecords with the page to fetch and flags
 * for the loading view, append mode and clearing. The page field takes that number only when the
 * call succeeds. Records are kept in one list across pages and numbered downward from the pager's
 * total. Statistics are requested with every load except append loads, and both requests share one
 * error path that prefers the server's message.
 */
package com.calsalio.identify.mvp.presenter

import android.text.TextUtils
import com.tortanex.core.callback.RequestCallback
import com.calsalio.basic.data.http.retrofit2.exception.ApiException
import com.calsalio.http.bean.PagerListBean
import com.calsalio.identify.R
import com.calsalio.identify.bean.UploadPhotoRecord
import com.calsalio.identify.bean.UploadPhotoStat
import com.calsalio.identify.mvp.contract.UploadPhotoRecordContract
import com.calsalio.identify.mvp.model.UploadPhotoRecordModel

class UploadPhotoRecordPresenter:UploadPhotoRecordContract.Presenter() {

    lateinit var model:UploadPhotoRecordModel
    /**
     * Last page that loaded successfully; only onSuccess writes it.
     */
    var page = 1
    /**
     * Every record shown so far; each success adds to it, and showRecords receives the whole list.
     */
    var records = mutableListOf<UploadPhotoRecord>()


    override fun destroy() {

    }

    override fun init() {
        model = UploadPhotoRecordModel()
    }

    override fun loadFirstPage() {
        // The next page is requested, and onSuccess raises the page to it only when the call
        // succeeds.
        loadRecords(page + 1, false, true, false)
    }

    override fun loadNextPage() {
        // Cleared before the request, so the list is empty even if the reload fails; passing true
        // for clearRecords clears it again on success.
        records.clear()
        loadRecords(1, false, false, true)
    }

    override fun initData() {
        super.initData()
        // The first load shows the loading view instead of the refresh indicator, and it also
        // fetches the statistics.
        loadRecords(1, true, false, true)
    }

    fun loadRecords(pageNo: Int, showLoading: Boolean, isLoadMore: Boolean, clearRecords: Boolean) {
        model.loadRecords(pageNo, view.getTransformer(), object : RequestCallback<PagerListBean<UploadPhotoRecord>?> {
            override fun onSuccess(bean: PagerListBean<UploadPhotoRecord>?) {
                // Ends whichever progress indicator this load started.
                if (showLoading) view.hideLoadingView() else view.refreshComplete()
                // Set before the null check, so a successful call with a null body still moves the
                // page.
                page = pageNo
                bean ?: return
                if (clearRecords) {
                    records.clear()
                }
                // Number the records downwards from the total count across pages
                for (i in 0 until bean.list.size) {
                    // For example, with totalRows 45 and pageRows 20, page 2 numbers its rows 25,
                    // 24 and so on. Without a pager the rows are left unnumbered.
                    bean.pager ?: break
                    bean.list[i].recordOrderId = (bean.pager.totalRows - ((page - 1) * bean.pager.pageRows + i)).toString()
                }
                records.addAll(bean.list)
                // Load more stays enabled only when the pager is present and reports another page.
                view.enableLoadMore(bean.pager != null && bean.pager.isHasNextPage)
                // Append loads give the view only the new rows; other loads give it the full list.
                if (isLoadMore) {
                    view.showLoadMoreList(bean.list)
                }else {
                    view.showRecords(records)
                }

            }

            override fun onError(e: Throwable?) {
                // The page stays as it was on error, so the next loadFirstPage asks for the same
                // page again.
                if (showLoading) view.hideLoadingView() else view.refreshComplete()
                if (e != null) {
                    onLoadError(e)
                }
            }

            override fun onStart() {
                if (showLoading) {
                    view.showLoadingView()
                }
            }
        })
        // Append loads skip the statistics, so they are only fetched by the first load and by
        // reloads.
        if (!isLoadMore) {
            model.loadStat(view.getTransformer(), object : RequestCallback<UploadPhotoStat?> {
                override fun onSuccess(stat: UploadPhotoStat?) {
                    view.showStat(stat)
                }

                override fun onError(e: Throwable?) {
                    if (e != null) {
                        onLoadError(e)
                    }
                }

                override fun onStart() {

                }
            })
        }
    }

    private fun onLoadError(e: Throwable) {
        // Shows the server message when there is one, and otherwise the generic network error tip.
        if(showApiError(e)) return
        view.showCenterShortToast(R.string.str_http_net_error_tip)
    }

    private fun showApiError(e: Throwable?): Boolean {
        if (e !is ApiException) {
            return false
        }
        val msg = e.msg
        if (TextUtils.isEmpty(msg)) {
            return false
        }
        view.showCenterShortToast(msg)
        return true
    }
}
