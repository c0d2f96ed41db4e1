/*
 * Declares the MVP contract for a screen that edits a pest's description. The view exposes the
 * entered name, description and image, and takes display and enable-state updates. The presenter
 * binds a pest and handles loading, adding, deleting and saving descriptions. The model fetches,
 * submits or updates a description, and each call takes an Observable.Transformer and reports
 * through a RequestCallback<String>.
 */
package com.ixdaro.device.contract

import com.ixdaro.device.bean.PestInsectBean
import com.tortanex.core.base.BaseModel
import com.tortanex.core.base.BasePresenter
import com.tortanex.core.base.BaseView2
import com.tortanex.core.callback.RequestCallback

import rx.Observable

interface EditPestDescContract {
    interface PestDescView : BaseView2 {
        val pestImage: String

        fun showPestName(name: String?)

        fun setNameEditable(nameEditable: Boolean)

        fun showImage(image: String)

        fun showPestDesc(desc: String?)

        val pestDesc: String

        fun showHint(hint: String?)

        fun setSaveEnabled(saveEnabled: Boolean)

        val pestName: String

        fun setDescEditable(descEditable: Boolean)

        fun setCount(count: Int)

        fun showDescAt(desc: String, index: Int)

        fun finishAty()
    }

    abstract class Presenter : BasePresenter<PestDescView>() {

        /**
         * The other presenter operations take no arguments, so whatever pest they act on comes
         * from what is bound here or read from the view.
         */
        abstract fun bindPestInsect(pestInsect: PestInsectBean)

        abstract fun saveDescription()

        abstract fun loadDescriptions()

        abstract fun deleteDescription()

        abstract fun addDescription()
    }

    interface PestDescModel : BaseModel {
        fun fetchPestDesc(
            pestId: Int,
            transformer: Observable.Transformer<String, String>,
            callback: RequestCallback<String>
        )

        /**
         * Submitting is keyed by deviceId and pestId. Updating has no deviceId but adds pestNumber
         * and pestLevel.
         */
        fun submitPestDesc(
            deviceId: String,
            pestId: Int,
            pestName: String,
            pestInsect: String,
            pestImage: String,
            transformer: Observable.Transformer<String, String>,
            callback: RequestCallback<String>
        )

        fun updatePestDesc(
            pestId: Int,
            pestNumber: Int,
            pestName: String,
            pestInsect: String,
            pestImage: String,
            pestLevel: Int,
            transformer: Observable.Transformer<String, String>,
            callback: RequestCallback<String>
        )
    }
}
