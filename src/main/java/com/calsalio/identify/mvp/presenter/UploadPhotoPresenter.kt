/*
 * Takes the photo paths passed in the starting intent and adds them to photoPaths. It then issues
 * one upload request through UploadPhotoModel with a category flag read from shared preferences.
 * The request callback picks which upload state the view shows.
 */
package com.calsalio.identify.mvp.presenter

import android.content.Intent
import com.tortanex.core.callback.RequestCallback
import com.calsalio.basic.utils.SharePreferencesUtil
import com.calsalio.identify.mvp.contract.UploadPhotoContract
import com.calsalio.identify.mvp.model.UploadPhotoModel
import com.calsalio.log.Logc

class UploadPhotoPresenter : UploadPhotoContract.Presenter() {

    /**
     * Paths build up across calls, since handleIntent adds to this list and never clears it.
     */
    var photoPaths = mutableListOf<String>()
    var model = UploadPhotoModel()

    companion object {
        private const val TAG = "UploadPhotoPresenter"
    }

    override fun init() {

    }

    override fun handleIntent(intent: Intent?) {
        // A null intent or a missing extra leaves the list as it was, and the upload still starts
        // with whatever paths are held.
        intent?.getStringArrayListExtra("KEY_UPLOAD_PHOTO_LIST")?.let { photoPaths.addAll(it) }
        // 1 for insect pest photos, 0 otherwise
        val isInsectPests = if ("INSECT_PESTS" == SharePreferencesUtil.getString(view.context, "KEY_PHOTO_CATEGORY")) 1 else 0
        model.uploadPhotos(isInsectPests, photoPaths, view.getTransformer(), object : RequestCallback<String?> {
            override fun onSuccess(raw: String?) {
                view.showUploading()
            }

            override fun onError(e: Throwable?) {
                view.showUploadSuccess()
            }

            override fun onStart() {
                view.showUploadError()
            }


        })
        // Logs how many paths were held when the request was issued.
        Logc.debug(TAG, photoPaths.size.toString())
    }

    override fun destroy() {

    }


}
