/*
 * Shows the result of an identification request. While it waits, the screen shows the submitted
 * image under a looping Lottie animation. When results arrive, it shows the image with a list of
 * results, or a failure tip if the list is empty. The presenter reads the launching intent in
 * initData and reports back through showResult and showRecords. initData uses loadingView, so it
 * relies on initView having bound the view fields first.
 */
package com.calsalio.identify.ui.activity

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.tortanex.arouter.service.AddAnsweringService
import com.tortanex.core.base.BaseMvpActivity
import com.tortanex.core.manager.FileManager
import com.tortanex.core.manager.FrescoHelper
import com.tortanex.core.utils.StatusBarUtil
import com.tortanex.core.view.widget.TitleView
import com.facebook.drawee.view.SimpleDraweeView
import com.calsalio.basic.utils.SharePreferencesUtil
import com.calsalio.identify.R
import com.calsalio.identify.adapter.TeaGrowAdapter
import com.calsalio.identify.bean.IdentifyTeaGrowData
import com.calsalio.identify.mvp.contract.IIdentifyTeaGrow
import com.calsalio.identify.mvp.presenter.IdentifyTeaGrowPresenter
import java.io.File
import kotlin.jvm.JvmField

class IdentifyTeaGrowActivity : BaseMvpActivity<IIdentifyTeaGrow.TeaGrowView, IIdentifyTeaGrow.Presenter>(), IIdentifyTeaGrow.TeaGrowView{
    /**
     * ARouter.inject in initView fills this field through the generated syringe. When no provider
     * answers the route, it stays null and the consult button does nothing.
     */
    @Autowired(name = "/identify/addAnsweringService")
    @JvmField
    var addAnsweringService: AddAnsweringService? = null

    private lateinit var resultLayout: View
    private lateinit var resultIcon : SimpleDraweeView
    private lateinit var resultListView : RecyclerView
    private lateinit var consultView : TextView
    private lateinit var guideView : TextView
    private lateinit var loadingIcon : SimpleDraweeView
    private lateinit var loadingView : LottieAnimationView
    private lateinit var identifyTips : TextView
    private lateinit var backView : ImageView
    private lateinit var titleBarLayout : View

    /**
     * The adapter is built on first use, which happens in initView when it is attached to the
     * list.
     */
    private val adapter : TeaGrowAdapter by lazy {
        TeaGrowAdapter(context)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_identify_tea_grow_layout
    }

    /**
     * Reloads the data through the presenter.
     */
    override fun handleRefreshClick(v: View?) {
        mPresenter.loadData()
    }

    override fun initData() {
        super.initData()
        loadingView.setAnimation("lottie_identify_loading.json")
        // A repeat count of -1 loops the animation until showResult cancels it on failure.
        loadingView.setRepeatCount(-1)
        loadingView.playAnimation()

        // The intent is passed to the presenter only after the loading animation has started.
        presenter.handleIntent(intent)
    }

    override fun initTitleView(titleView: TitleView?) {
        // The shared title bar is hidden because this layout has its own title bar and back
        // button.
        titleView?.visibility = View.GONE
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        // fills addAnsweringService (@Autowired)
        ARouter.getInstance().inject(this)
        // If contentView is null, no field is bound, and the lateinit access just below throws
        // UninitializedPropertyAccessException.
        contentView?.let {
            resultLayout = it.findViewById(R.id.result_layout)
            resultIcon = it.findViewById(R.id.result_icon)
            consultView = it.findViewById(R.id.result_consult)
            guideView = it.findViewById(R.id.result_guide)
            resultListView = it.findViewById(R.id.result_list_rv)
            loadingIcon = it.findViewById(R.id.loading_icon)
            loadingView = it.findViewById(R.id.loading_view)
            identifyTips = it.findViewById(R.id.indetify_fail)
            backView = it.findViewById(R.id.back_iv)
            titleBarLayout = it.findViewById(R.id.title_bar_layout)
        }

        resultListView.layoutManager = LinearLayoutManager(resultListView.context)
        resultListView.adapter = adapter

        consultView.setOnClickListener{
            addAnsweringService?.start()
        }

        guideView.setOnClickListener{
            // A missing or empty saved category falls back to TYPE_TEA_GROW before the guide opens
            // in disease-identification mode.
            var application = SharePreferencesUtil.getString(guideView.context, "KEY_IDENTIFY_CATEGORY")
            if(TextUtils.isEmpty(application)) application = "TYPE_TEA_GROW"
            PestIdentificationGuideActivity.launch(guideView.context, application, "IDENTIFICATION_DISEASES")
        }

        backView.setOnClickListener{
            finish()
        }
    }

    override fun createPresenter(): IIdentifyTeaGrow.Presenter {
        return IdentifyTeaGrowPresenter()
    }

    override fun needCommonErrorView(): Boolean {
        return true
    }

    override fun showRecords(datas: List<IdentifyTeaGrowData.ResultData>, filePath: String) {
        // The custom title bar gets a background colour only once results have arrived.
        titleBarLayout.setBackgroundColor(resources.getColor(R.color.color_80000000))
        
        resultLayout.visibility = View.VISIBLE

        if(filePath.startsWith("http")){
            resultIcon.setImageURI(filePath)
        } else {
            val uri : Uri = Uri.fromFile(File(filePath))
            // local files may have changed, so drop the cached image first
            FrescoHelper.getInstance().evictFromCache(uri)
            resultIcon.setImageURI(uri)
        }

        // An empty list counts as no identification, so the failure tip replaces the list.
        if(datas.isNotEmpty()) {
            resultListView.visibility = View.VISIBLE
            identifyTips.visibility = View.GONE
            adapter.setListAll(datas)
        } else {
            resultListView.visibility = View.GONE
            identifyTips.visibility = View.VISIBLE
        }
    }

    override fun showResult(succeed: Boolean, filePath: String) {
        // On failure, the loading image and animation are hidden and the looping animation is
        // stopped. On success, the submitted image is shown along with the running animation.
        if(!succeed){
            loadingIcon.visibility = View.GONE
            loadingView.visibility = View.GONE
            loadingView.cancelAnimation()
        } else {
            // Evicting the Uri first makes Fresco decode the file as it is now, rather than reuse
            // a cached image from an earlier file at the same Uri.
            val uri = FileManager.getInstance().getFileUri(context, filePath)
            FrescoHelper.getInstance().evictFromCache(uri)
            loadingIcon.visibility = View.VISIBLE;
            loadingIcon.setImageURI(uri);
            loadingView.visibility = View.VISIBLE;
            loadingView.playAnimation();
        }
    }
}
