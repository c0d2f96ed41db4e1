package com.calsalio.identify.mvp.contract

import com.tortanex.core.base.BaseModel
import com.tortanex.core.base.BasePresenter
import com.tortanex.core.base.BaseView2
import com.tortanex.core.callback.RequestCallback
import rx.Observable

/**
 * Contract for submitting extra notes on an identified pest; the view supplies the content, name
 * and id at submit time.
 */
interface SupplementPestContract {

    interface SupplementPestView : BaseView2 {
        fun getSupplementContent(): String

        fun getPestName(): String

        fun getPestId(): String

        fun finishAty()
    }

    abstract class Presenter : BasePresenter<SupplementPestView>() {
        abstract fun submitSupplement()
    }

    interface SupplementPestModel2 : BaseModel {
        /**
         * type tells the submission source apart; name and image URL may be null.
         */
        fun addSupplement(
            type: Int,
            pestId: String,
            content: String,
            pestName: String?,
            pestImageUrl: String?,
            transformer: Observable.Transformer<String?, String?>,
            callback: RequestCallback<String?>,
        )
    }

    /**
     * What SupplementPestModel implements: the supplement for one result, with the result's image
     * URL and the disease name the user gave; the two optional fields may be null.
     */
    interface Model : BaseModel {
        fun addSupplement(
            resultId: Int,
            imgUrl: String,
            diseases: String,
            controlMethods: String?,
            contactDetails: String?,
            compose: Observable.Transformer<String, String>,
            callback: RequestCallback<String>,
        )
    }
}
