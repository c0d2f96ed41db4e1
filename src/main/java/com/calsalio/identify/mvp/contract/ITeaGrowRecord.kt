/*
 * Declares the paged tea growth record list contract. The Presenter exposes loadFirstPage, refresh
 * and loadNextPage, and the view responds through update, setRefreshing, setLoadMoreEnabled or
 * showEmptyView. Both model interfaces load one PagerListBean page through an Rx transformer and a
 * RequestCallback.
 */
package com.calsalio.identify.mvp.contract

import com.tortanex.core.base.BaseModel
import com.tortanex.core.base.BasePresenter
import com.tortanex.core.base.BaseView2
import com.tortanex.core.callback.RequestCallback
import com.calsalio.http.bean.PagerListBean
import com.calsalio.identify.bean.TeaGrowRecordData
import rx.Observable

interface ITeaGrowRecord {

    interface TeaGrowRecordView : BaseView2 {
        fun showEmptyView()
        fun setRefreshing(isRefresh: Boolean)
        fun update(mDatas: MutableList<TeaGrowRecordData>)
        fun setLoadMoreEnabled(enabled: Boolean)
    }

    abstract class Presenter : BasePresenter<TeaGrowRecordView>() {
        abstract fun loadFirstPage()
        abstract fun refresh()
        abstract fun loadNextPage()
    }

    /**
     * Differs from Model in its parameter names (page, pageSize) and in holding nullable
     * TeaGrowRecordData? elements.
     */
    interface TeaGrowRecordModel2 : BaseModel {
        fun loadRecords(
            page: Int,
            pageSize: Int,
            transformer: Observable.Transformer<PagerListBean<TeaGrowRecordData?>?, PagerListBean<TeaGrowRecordData?>?>,
            callback: RequestCallback<PagerListBean<TeaGrowRecordData?>?>
        )
    }

    /**
     * What TeaGrowRecordModel implements: one page of tea growth records, pageIndex counted from 1.
     */
    interface Model : BaseModel {
        fun loadRecords(
            pageIndex: Int,
            pageRows: Int,
            transformer: Observable.Transformer<PagerListBean<TeaGrowRecordData>?, PagerListBean<TeaGrowRecordData>?>,
            callback: RequestCallback<PagerListBean<TeaGrowRecordData>?>
        )
    }
}
