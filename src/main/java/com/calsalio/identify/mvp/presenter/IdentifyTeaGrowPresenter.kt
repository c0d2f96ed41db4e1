/*
 * Requests a growth-stage identification for a single tea image and shows its results. The image
 * path comes from the launching Intent; when the network is available IdentifyTeaGrowModel is
 * queried, and otherwise the network error view is shown. imagePath is shared state: handleIntent
 * sets it, loadData2 reads it, and a successful response can replace it with the server's
 * discernImgUrl, which showResults then shows next to the records. handleIntent has to run before
 * loadData, because the retry path in loadData relies on imagePath already being set.
 */
package com.calsalio.identify.mvp.presenter

import android.content.Intent
import android.text.TextUtils
import com.tortanex.core.callback.RequestCallback
import com.tortanex.core.manager.NetworkManager
import com.calsalio.basic.utils.SharePreferencesUtil
import com.calsalio.identify.R
import com.calsalio.identify.bean.IdentifyTeaGrowData
import com.calsalio.identify.mvp.contract.IIdentifyTeaGrow
import com.calsalio.identify.mvp.model.IdentifyTeaGrowModel
import com.calsalio.log.Logc

class IdentifyTeaGrowPresenter : IIdentifyTeaGrow.Presenter() {
    /**
     * Created lazily on the first request, so an Intent without an image path never creates the
     * model.
     */
    private val model: IdentifyTeaGrowModel by lazy {
        IdentifyTeaGrowModel()
    }

    private var imagePath: String? = null
    private var category: String? = null

    override fun init() {

    }

    /**
     * Without an image path extra, the method only logs and returns, leaving both the error view
     * and the loading state untouched.
     */
    override fun handleIntent(intent: Intent?) {
        if(intent != null){
            if(intent.hasExtra("key_pest_crop_image_file_path")){
                imagePath = intent.getStringExtra("key_pest_crop_image_file_path")
            }
        }
        if(imagePath.isNullOrEmpty()){
            Logc.debug("===>>>imageFilePath: $imagePath");
            return
        }
        // The saved category falls back to "TYPE_PEST" when nothing is stored.
        category = SharePreferencesUtil.getString(view.context, "KEY_IDENTIFY_CATEGORY")
        if(TextUtils.isEmpty(category)){
            category = "TYPE_PEST"
        }
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            loadData2()
        } else {
            view.displayErrorView(true)
            view.displayErrorContent(
                R.mipmap.ic_net_error,
                R.string.str_net_error, R.string.str_refresh
            )
            // The false argument matches what the request callbacks pass on finishing; true is
            // passed only from onStart.
            view.showResult(false, imagePath!!)
        }
    }

    /**
     * Retry entry point: the error view is hidden first, then the network check is repeated.
     */
    override fun loadData() {
        view.displayErrorView(false)
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            loadData2()
        } else {
            view.displayErrorView(true)
            view.displayErrorContent(
                R.mipmap.ic_net_error,
                R.string.str_net_error, R.string.str_refresh
            )
            view.showResult(false, imagePath!!)
        }
    }

    private fun loadData2() {
        // The local copy lets the callbacks below keep using the requested path even after
        // imagePath is replaced on success.
        val path = imagePath
        if (path == null) {
            return
        }
        model.loadTeaGrowData(
            path,
            view.getTransformer(),
            object : RequestCallback<IdentifyTeaGrowData?> {
                override fun onSuccess(result: IdentifyTeaGrowData?) {
                    view.showResult(false, path)
                    Logc.info("result--->${result}")
                    if (result != null) {
                        if (!TextUtils.isEmpty(result.discernImgUrl)) {
                            // Only a non-empty server URL replaces the local path, and showResults
                            // on the next line reads the updated value.
                            imagePath = result.discernImgUrl
                        }
                        showResults(result.dataList)
                    } else {
                        // A null result still leads to an empty list being shown, so the view
                        // receives a records call on every completion.
                        showResults(emptyList())
                    }
                }

                override fun onError(e: Throwable?) {
                    reportLoadError(path, e)
                    // After an error the records are cleared as well as the loading state being
                    // ended, so stale results are not left on screen.
                    showResults(emptyList())
                }

                override fun onStart() {
                    view.showResult(true, path)
                }
            })
    }

    private fun reportLoadError(path: String, throwable: Throwable?) {
        Logc.error("identify grow cycle error, ${Logc.getStackTraceString(throwable, "")}")
        view.showResult(false, path)
    }

    /**
     * Nothing is shown while imagePath is null; a null list is shown as an empty one.
     */
    private fun showResults(list:List<IdentifyTeaGrowData.ResultData>?) {
        val pest = imagePath
        if (pest != null) {
            view.showRecords(list ?: emptyList(), pest)
        }
    }

    override fun destroy() {

    }

}
