/*
 * Declares the contract for the photo upload record screen, which pairs a gallery statistic with a
 * paged record list. The model offers two independent requests, each through an Rx transformer and
 * a RequestCallback: loadStat for UploadPhotoStat and loadRecords for one PagerListBean page
 * chosen by pageIndex. The view receives the first page via showRecords and later pages via
 * showLoadMoreList, while enableLoadMore and refreshComplete control the list's state.
 */
package com.calsalio.identify.mvp.contract

import com.tortanex.core.base.BaseModel
import com.tortanex.core.base.BasePresenter
import com.tortanex.core.base.BaseView2
import com.tortanex.core.callback.RequestCallback
import com.calsalio.http.bean.PagerListBean
import com.calsalio.identify.bean.UploadPhotoRecord
import com.calsalio.identify.bean.UploadPhotoStat
import rx.Observable

/**
 * <pre>
 *     desc   : 图片上传记录契约接口
 * </pre>
 */
interface UploadPhotoRecordContract {

    /**
     * 图片上传记录视图接口
     */
    interface UploadPhotoRecordView : BaseView2 {

        /**
         * 是否可以加载更多功能
         */
        fun enableLoadMore(enable: Boolean)

        fun refreshComplete()

        /**
         * 显示图库统计信息
         */
        fun showStat(stat: UploadPhotoStat?)

        /**
         * 显示图片记录列表
         */
        fun showRecords(records: List<UploadPhotoRecord?>)

        /**
         * 显示加载更多图片记录列表
         */
        fun showLoadMoreList(list: List<UploadPhotoRecord?>)
    }

    /**
     * 图片记录数据逻辑层接口
     */
    interface UploadPhotoRecordModel2 : BaseModel {

        /**
         * 获取图片统计信息
         */
        fun loadStat(transformer: Observable.Transformer<UploadPhotoStat?, UploadPhotoStat?>, callback: RequestCallback<UploadPhotoStat?>)

        /**
         * 加载图片上传记录
         */
        fun loadRecords(
            pageIndex: Int,
            transformer: Observable.Transformer<PagerListBean<UploadPhotoRecord>?, PagerListBean<UploadPhotoRecord>?>,
            callback: RequestCallback<PagerListBean<UploadPhotoRecord>?>,
        )
    }

    /**
     * 图片上传记录表现层
     */
    abstract class Presenter : BasePresenter<UploadPhotoRecordView>() {
        abstract fun loadFirstPage()

        /**
         * Takes no page argument, so implementations must track the page position themselves. The
         * model receives only pageIndex, with no page size.
         */
        abstract fun loadNextPage()
    }
}
