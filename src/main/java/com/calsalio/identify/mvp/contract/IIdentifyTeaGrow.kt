/*
 * Declares the tea growth-stage identification contract. The Presenter is handed the launching
 * Intent through handleIntent and exposes loadData. The model fetches one IdentifyTeaGrowData by
 * id through an Rx transformer and a RequestCallback. The view shows a success flag with a result
 * string, plus a record list alongside a historyAll string.
 */
package com.calsalio.identify.mvp.contract

import android.content.Intent
import com.tortanex.core.base.BaseModel
import com.tortanex.core.base.BasePresenter
import com.tortanex.core.base.BaseView2
import com.tortanex.core.callback.RequestCallback
import com.calsalio.identify.bean.IdentifyTeaGrowData
import rx.Observable

interface IIdentifyTeaGrow {

    interface TeaGrowView : BaseView2 {
        fun showResult(success: Boolean, result: String)

        fun showRecords(list: List<IdentifyTeaGrowData.ResultData>, historyAll: String)
    }

    abstract class Presenter : BasePresenter<TeaGrowView>() {
        abstract fun loadData()

        abstract fun handleIntent(intent: Intent?)
    }

    interface TeaGrowModel : BaseModel {
        fun loadTeaGrowData(
            id: String,
            transformer: Observable.Transformer<IdentifyTeaGrowData?, IdentifyTeaGrowData?>,
            callback: RequestCallback<IdentifyTeaGrowData?>,
        )
    }
}
