package com.calsalio.identify.mvp.contract

import com.tortanex.core.base.BaseModel
import com.tortanex.core.base.BasePresenter
import com.tortanex.core.base.BaseView2
import com.calsalio.identify.bean.PestResultBean

/**
 * <pre>
 *     desc   : 虫害识别结果契约接口
 * </pre>
 */
interface PestIdentificationDetailContract {

    /**
     * 虫害识别结果视图接口
     */
    interface PestDetailView : BaseView2 {

        /**
         * 显示虫害名称
         */
        fun showPestName(name: String)

        /**
         * 显示虫害图片
         */
        fun showPestImage(imageUrl: String?)

        /**
         * 显示虫害识别结果列表
         */
        fun showPestResults(results: List<@JvmSuppressWildcards PestResultBean>)
    }

    /**
     * 虫害识别结果模型接口
     */
    interface PestDetailModel : BaseModel

    /**
     * 虫害识别结果表示接口
     */
    abstract class Presenter : BasePresenter<PestDetailView>()
}
