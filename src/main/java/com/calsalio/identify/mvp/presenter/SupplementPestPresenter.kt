/*
 * Sends a user's supplementary pest name, description and optional phone number for a single
 * identification result. initData reads the result id and image URL from the arguments, and
 * submitSupplement checks the view's input before calling SupplementPestModel. The callback drives
 * the loading view, shows the success toast and closes the screen. Int.MIN_VALUE marks a result id
 * that is missing.
 */
package com.calsalio.identify.mvp.presenter

import android.os.Bundle
import android.text.TextUtils
import com.tortanex.core.callback.RequestCallback
import com.tortanex.core.utils.Utils
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils
import com.calsalio.identify.R
import com.calsalio.identify.mvp.contract.SupplementPestContract
import com.calsalio.identify.mvp.model.SupplementPestModel

class SupplementPestPresenter: SupplementPestContract.Presenter() {
    /**
     * Assigned only when initData receives arguments; when no arguments arrive, it stays
     * unassigned.
     */
    private lateinit var imageUrl: String
    /**
     * Int.MIN_VALUE means that no result id was supplied.
     */
    private var resultId: Int = Int.MIN_VALUE

    private val supplementPestModel: SupplementPestModel by lazy {
        SupplementPestModel()
    }

    override fun submitSupplement() {
        val pestView = view
        val addSupplementName: String = pestView.getPestName()
        // An empty name ends the submission before any other check runs.
        if (Utils.isEmptyString(addSupplementName)) {
            pestView.showShortToast(R.string.str_input_pest_name_not_empty)
            return
        }
        // resultId is tested first, so when no arguments arrived the && stops before the
        // unassigned lateinit imageUrl is read.
        if (resultId != Int.MIN_VALUE && !Utils.isEmptyString(imageUrl)) {
            val supplementContent: String? = pestView.getSupplementContent()
            val pestId: String? = pestView.getPestId()
            // The phone field is optional: an empty value passes, but a non-empty one must pass
            // isPhoneNumber.
            if(!TextUtils.isEmpty(pestId) && !HetLoginSDKStringUtils.isPhoneNumber(pestId)){
                pestView.showShortToast(R.string.str_add_supplement_data_error_phone)
                return
            }
            supplementPestModel.addSupplement(resultId, imageUrl, addSupplementName, supplementContent, pestId,
                pestView.getTransformer(), object : RequestCallback<String> {
                    override fun onSuccess(result: String?) {
                        pestView.hideLoadingView()
                        pestView.showShortToast(R.string.str_identification_add_supplement_data_success)
                        pestView.finishAty()
                    }

                    // On error the loading view is only hidden and the screen stays open, so the
                    // user can submit again.
                    override fun onError(e: Throwable?) {
                        pestView.hideLoadingView()
                    }

                    override fun onStart() {
                        pestView.showLoadingView()
                    }
                })
        } else {
            pestView.showShortToast(R.string.str_add_supplement_data_error_retry)
        }
    }

    override fun initData(arguments: Bundle?) {
        super.initData(arguments)
        if (arguments != null) {
            // A missing key yields Int.MIN_VALUE or "", and either one makes submitSupplement show
            // the retry toast.
            resultId =
                arguments.getInt("key_pest_result_id", Int.MIN_VALUE)
            imageUrl =
                arguments.getString("key_pest_result_image_url", "")
        }
    }

    override fun destroy() {

    }


    override fun init() {

    }
}
