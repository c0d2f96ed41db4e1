/*
 * Shows the result screen that follows a photo upload. launch packs a string list into the intent,
 * and initData hands that intent to the presenter. It also wires the retry and guide taps and logs
 * an analytics event. The presenter reports progress through the three show* view callbacks, and
 * each of them goes through updateUploadStatus. That method picks which views are visible from a
 * status code, stamps the current time, and applies the title, icon, message and colour. The photo
 * category is read from shared preferences once, in initData, and kept only in the guide click
 * listener.
 */
package com.calsalio.identify.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View

import com.tortanex.core.base.BaseMvpActivity
import com.tortanex.core.utils.DateUtil
import com.tortanex.core.view.widget.TitleView
import com.calsalio.basic.utils.SharePreferencesUtil
import com.calsalio.hetlogmanagersdk.Hetlogmanager
import com.calsalio.identify.R
import com.calsalio.identify.mvp.contract.UploadPhotoContract
import com.calsalio.identify.mvp.presenter.UploadPhotoPresenter
import com.jaeger.library.StatusBarUtil
import android.widget.ImageView
import android.widget.TextView

class UploadPhotoResultActivity : BaseMvpActivity<UploadPhotoContract.UploadPhotoView, UploadPhotoContract.Presenter>(),
    UploadPhotoContract.UploadPhotoView {

    // Views of activity_upload_photo_result, looked up on each use.
    private val tv_retry: TextView get() = findViewById(R.id.tv_retry)
    private val tv_photo_guide: TextView get() = findViewById(R.id.tv_photo_guide)
    private val cl_status_view: View get() = findViewById(R.id.cl_status_view)
    private val tv_upload_time: TextView get() = findViewById(R.id.tv_upload_time)
    private val iv_upload_status: ImageView get() = findViewById(R.id.iv_upload_status)
    private val tv_upload_status: TextView get() = findViewById(R.id.tv_upload_status)

    /**
     * Status codes matched by the when in updateUploadStatus; any other value leaves view
     * visibility untouched but still updates the time and texts.
     */
    companion object {
        const val STATUS_SUCCESS = 1
        const val STATUS_UPLOADING = 0
        const val STATUS_FAILED = -1

        @JvmStatic
        fun start(context: Context, list: ArrayList<String>) {
            // Only delegates, so both entry points build the same intent.
            launch(context, list)
        }

        @JvmStatic
        fun launch(context: Context, list: ArrayList<String>) {
            val intent = Intent()
            // The list travels under the extra key KEY_UPLOAD_PHOTO_LIST, and setClass targets
            // this activity explicitly.
            intent.putStringArrayListExtra("KEY_UPLOAD_PHOTO_LIST", list)
            intent.setClass(context, UploadPhotoResultActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_upload_photo_result
    }

    override fun initData() {
        super.initData()
        // The launch intent, with the extra set in launch, goes to the presenter before the click
        // listeners are attached.
        presenter.handleIntent(intent)
        tv_retry.setOnClickListener {
            finishActivity2(it)
        }
        // Read once here, so a preference change made while this screen is open does not reach the
        // guide click.
        val category = SharePreferencesUtil.getString(context, "KEY_PHOTO_CATEGORY")
        tv_photo_guide.setOnClickListener {
            onGuideClick(category, it)
        }
        // Logged every time initData runs, not on a tap.
        Hetlogmanager.getInstance().onEvent("AIFPUUploadCompleteClick")
    }

    /**
     * Tapping retry only closes this screen.
     */
    private fun finishActivity2(it: View?) {
        finish()
    }

    private fun onGuideClick(category: String?, it: View?) {
        // With no stored category the guide tap does nothing.
        if (category != null) {
            PestIdentificationGuideActivity.launch(context, category, "IMAGE_UPLOAD") }
    }

    override fun initTitleView(titleView: TitleView?) {
        titleView?.run {
            this.setTitleText(getString(R.string.str_photo_upload))
            this.setBackgroundColor(resources.getColor(R.color.color_0EC588))
            this.setTitleTextColor(R.color.white)
            this.setLeftIcon(R.mipmap.ic_arrow_left_white)
        }
        // Tints the system status bar separately from the title bar colour set above.
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))
    }

    override fun createPresenter(): UploadPhotoContract.Presenter {
        return UploadPhotoPresenter()
    }

    override fun showUploadError() {
        updateUploadStatus(STATUS_UPLOADING, "上传中","图片上传中...", Color.parseColor("#ff000000"),R.mipmap.ic_upload_loading)
    }

    override fun showUploading() {
        updateUploadStatus(STATUS_SUCCESS, getString(R.string.str_upload_suceess),getString(R.string.str_upload_photo_sucees), Color.parseColor("#ff000000"),R.mipmap.ic_upload_success)
    }

    override fun showUploadSuccess() {
        updateUploadStatus(STATUS_FAILED, getString(R.string.str_upload_failed),getString(R.string.str_upload_photo_failed), Color.parseColor("#FFFF6868"),R.mipmap.ic_upload_failed)
    }

    /**
     * Worked cases: STATUS_FAILED (-1) shows the guide, status block and retry; STATUS_UPLOADING
     * (0) shows only the status block; STATUS_SUCCESS (1) shows the status block and retry. A null
     * icon, info or colour keeps the view's previous value, while the title is set even when null.
     */
    fun updateUploadStatus(resultStatus: Int, title: String?, info: String?, tcolor: Int?, icrons: Int?) {
        when(resultStatus) {
            STATUS_FAILED -> {//上传失败
                tv_photo_guide.visibility = View.VISIBLE
                cl_status_view.visibility = View.VISIBLE
                tv_retry.visibility = View.VISIBLE
            }
            STATUS_UPLOADING -> {
                cl_status_view.visibility = View.VISIBLE
                tv_photo_guide.visibility = View.GONE
                tv_retry.visibility = View.GONE
            }
            STATUS_SUCCESS -> {
                tv_photo_guide.visibility = View.GONE
                cl_status_view.visibility = View.VISIBLE
                tv_retry.visibility = View.VISIBLE
            }
        }
        // The stamp is the moment this method runs, formatted to the minute, for example 2-digit
        // month and day with 24-hour time.
        val date = DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")
        tv_upload_time.text = date
        // titleView here is the base class's title bar, the same one configured in initTitleView.
        titleView.setTitleText(title)
        icrons?.let { iv_upload_status.setImageResource(it) }
        info?.let { tv_upload_status.text = it }
        tcolor?.let { tv_upload_status.setTextColor(it) }
    }
}
