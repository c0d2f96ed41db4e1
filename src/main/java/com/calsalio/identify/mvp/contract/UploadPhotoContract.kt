/*
 * Declares the photo upload contract. The Presenter takes its input from an Intent via
 * handleIntent, and the model uploads a list of file paths for an Int identifyType, returning a
 * String through an Rx transformer and a RequestCallback. The view switches among uploading, error
 * and success states.
 */
package com.calsalio.identify.mvp.contract

import android.content.Intent
import com.tortanex.core.base.BaseModel
import com.tortanex.core.base.BasePresenter
import com.tortanex.core.base.BaseView2
import com.tortanex.core.callback.RequestCallback
import rx.Observable

/**
 * <pre>
 *     desc   : 图片上传契约接口
 * </pre>
 */
interface UploadPhotoContract {
    /**
     * 图片上传表现层
     */
    abstract class Presenter : BasePresenter<UploadPhotoView>() {
        abstract fun handleIntent(intent: Intent?)
    }

    /**
     * 图片上传视图层
     */
    interface UploadPhotoView : BaseView2 {
        fun showUploading()

        fun showUploadError()

        fun showUploadSuccess()
    }

    interface UploadPhotoModel2 : BaseModel {
        fun uploadPhotos(
            identifyType: Int,
            path: List<String>,
            transformer: Observable.Transformer<String?, String?>,
            requestCallback: RequestCallback<String?>,
        )
    }
}
