/*
 * Fetches tea grow records page by page through TeaGrowRecordModel and keeps every fetched row in
 * one list, which goes to the view after each response. The page counter and the record list are
 * shared by the public entry points and the single loader. The loader's callback decides whether
 * to replace or append rows and which empty or error view to show. init must run first, because it
 * creates the model that every load uses.
 */
package com.calsalio.identify.mvp.presenter

import android.text.TextUtils
import com.tortanex.core.callback.RequestCallback
import com.calsalio.basic.data.http.retrofit2.exception.ApiException
import com.calsalio.http.bean.PagerListBean
import com.calsalio.identify.R
import com.calsalio.identify.bean.TeaGrowRecordData
import com.calsalio.identify.mvp.contract.ITeaGrowRecord
import com.calsalio.identify.mvp.model.TeaGrowRecordModel
import com.calsalio.log.Logc

class TeaGrowRecordPresenter : ITeaGrowRecord.Presenter() {
    val tag = "TeaGrowRecordPresenter"
    /**
     * Created in init, so any load made before init throws on the unset lateinit.
     */
    private lateinit var mModel: TeaGrowRecordModel
    private val pageSize = 20
    /**
     * One-based page number sent with each request; it is moved before a load and stepped back
     * after some failed loads.
     */
    private var page = 1
    /**
     * Rows gathered across pages; view.update always receives this whole list, not just the latest
     * page.
     */
    private val records = mutableListOf<TeaGrowRecordData>()
    override fun init() {
        Logc.info(tag, "init")
        mModel = TeaGrowRecordModel()
        page = 1
        loadRecords(false)
    }

    override fun destroy() {
        Logc.info(tag, "destroy")
    }

    override fun loadFirstPage() {
       // Raises the page before requesting, and onError steps it back because this call passes
       // false.
       page++
        loadRecords(false)
    }

    override fun loadNextPage() {
        // Starts again at page 1 and passes true, so a successful response replaces the held rows
        // instead of adding to them.
        page = 1
        loadRecords(true)
    }

    override fun refresh() {
        // Clearing first means a failed reload finds no rows and shows the full error view rather
        // than a toast.
        records.clear()
        view.displayErrorView(false)
        loadNextPage()
    }

    /**
     * isDelete true replaces the held rows with the response; false appends them and steps the
     * page back on error.
     */
    private fun loadRecords(isDelete: Boolean) {
        mModel.loadRecords( page, pageSize, view.getTransformer(), object : RequestCallback<PagerListBean<TeaGrowRecordData>?> {
            override fun onSuccess(beans: PagerListBean<TeaGrowRecordData>?) {
                Logc.print("request tea grow record success")
                view.showEmptyView()
                // A full page means more records may follow
                val hasMore = (beans?.list?.size ?: 0) >= pageSize
                view.setLoadMoreEnabled(hasMore)
                if(isDelete) {
                    // Clearing only after success keeps the old rows on screen if the request
                    // fails.
                    records.clear()
                }
                // A null bean or null list adds nothing, so the view then gets the rows already
                // held.
                beans?.list?.let { records.addAll(it) }
                view.update(records)
                val hasRecords = records.isNotEmpty()
                // setRefreshing shows the list only while records are held.
                view.setRefreshing(hasRecords)
                // With no rows at all, the error view serves as a no-data screen with a refresh
                // button.
                if (!hasRecords) {
                    view.displayErrorButtonView(true)
                    view.displayErrorView(true)
                    view.displayErrorContent(R.mipmap.crop_nodata, R.string.no_data, R.string.str_refresh)
                } else {
                    view.displayErrorButtonView(false)
                    view.displayErrorView(false)
                }
            }

            override fun onError(e: Throwable?) {
                Logc.error(Logc.throwableToString(e, ""))
                if (!isDelete) {
                    // For example, a failed request for page 3 leaves page at 2.
                    page--
                }
                view.showEmptyView()
                val hasRecords = records.isNotEmpty()
                view.setRefreshing(hasRecords)
                view.displayErrorView(!hasRecords)
                // The full error view appears only when nothing is shown; otherwise a toast
                // reports the failure and the rows stay.
                if (!hasRecords) {
                    view.displayErrorButtonView(true)
                    if (e != null) {
                        onLoadError(e)
                    }
                } else {
                    view.showShortToast(R.string.str_refresh_record_list_failure)
                }
            }

            override fun onStart() {
                Logc.print("request tea grow record start")
            }
        })
    }

    private fun onLoadError(e: Throwable?) {
        // An ApiException with a non-empty message shows that server text; any other throwable, or
        // an empty message, falls back to the generic failure string.
        if (e is ApiException) {
            val msg = e.getMsg()
            if (!TextUtils.isEmpty(msg)) {
                view.displayErrorContent(R.mipmap.ic_net_error, msg, R.string.str_refresh)
                return
            }
        }
        view.displayErrorContent(R.mipmap.ic_net_error, R.string.str_get_record_list_failure, R.string.str_refresh)
    }
}
