/*
 * Shows a scrolling guide with example shooting images for the chosen category and fades in a
 * custom header as the page scrolls. launch passes the category and the feature, and initData
 * picks the guide image, the visibility of the two extra images and an analytics event from the
 * category. The start button opens PestIdentificationActivity with the same feature, leaving this
 * guide on the back stack.
 */
package com.calsalio.identify.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.identify.R;
import com.calsalio.identify.mvp.contract.PestIdentificationGuideContract;
import com.calsalio.identify.mvp.presenter.PestIdentificationGuidePresenter;
import com.calsalio.identify.widget.CustomScrollView;
import com.calsalio.log.Logc;
import com.jaeger.library.StatusBarUtil;

/**
 * 拍照识别虫情引导页面
 */
public class PestIdentificationGuideActivity extends BaseMvpActivity<PestIdentificationGuideContract.PestIdentificationGuideView,
        PestIdentificationGuideContract.Presenter>
        implements PestIdentificationGuideContract.PestIdentificationGuideView, CustomScrollView.OnScrollChangedListener {

    /**
     * Scroll offset over which the header fades from transparent to opaque.
     */
    private static final int scrollThreshold = 100;

    private CustomScrollView scrollView;
    private View statusBackground;
    private View titleBackground;
    private ImageView backView;
    private TextView titleText;
    private ImageView guideImage0;
    private ImageView guideImage1;
    private ImageView guideImage2;
    private Button startButton;

    private String category;
    private String feature;

    public static void launch(Context context, String category, String feature) {
        Intent intent = new Intent();
        intent.putExtra("KEY_CATEGORY", category);
        intent.setClass(context, PestIdentificationGuideActivity.class);
        intent.putExtra("KEY_HOME_FEATURE", feature);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_pest_identification_guide;
    }

    @Override
    protected void initData() {
        // Draws the content under a fully transparent status bar (alpha 0), so statusBackground
        // provides the visible bar colour.
        StatusBarUtil.setTranslucentForImageView(this, 0, null);

        category = getIntent().getStringExtra("KEY_CATEGORY");
        feature = getIntent().getStringExtra("KEY_HOME_FEATURE");
        // Pest-type categories, including TYPE_CITRUS_GROW, show all three guide images. CROPS and
        // the growth categories show only the first image, and a category matching no branch keeps
        // the layout's defaults.
        if (category.equals("INSECT_PESTS") || category.equals("TYPE_PEST")
                || category.equals("TYPE_TEA_PEST") || category.equals("TYPE_CITRUS_GROW")) {
            // 虫害, 提示虫害拍摄要求
            guideImage0.setBackgroundResource(R.mipmap.ic_take_photo_guide0);
            guideImage1.setVisibility(View.VISIBLE);
            guideImage2.setVisibility(View.VISIBLE);
            Hetlogmanager.getInstance().onEvent("AIFPIPhotoGuideClick");

        } else if (category.equals("CROPS")) {
            guideImage0.setBackgroundResource(R.mipmap.ic_photo_guide);
            guideImage1.setVisibility(View.GONE);
            guideImage2.setVisibility(View.GONE);

        }else if (category.equals("TYPE_GROW") || category.equals("TYPE_GRAPE_GROW") || category.equals("TYPE_GRAPE_FLOWER")) {
            // 作物生长
            guideImage0.setBackgroundResource(R.mipmap.ic_grow_guide);
            guideImage1.setVisibility(View.GONE);
            guideImage2.setVisibility(View.GONE);
            Hetlogmanager.getInstance().onEvent("AIFGCIPhotoGuideClick");

        } else if (category.equals("TYPE_TEA_GROW")) {
            // 作物生长
            guideImage0.setBackgroundResource(R.mipmap.ic_grow_guide);
            guideImage1.setVisibility(View.GONE);
            guideImage2.setVisibility(View.GONE);
            Hetlogmanager.getInstance().onEvent("AIFGCIPhotoGuideClick");
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        scrollView.setOnScrollChangedListener(this);
        backView.setOnClickListener(v -> {
            finish();
        });

        // Starts a new camera screen without finishing this guide, so back returns here.
        startButton.setOnClickListener(v -> {
            PestIdentificationActivity.launch(getContext(), feature);
        });
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        // The framework title bar is hidden because the layout draws its own back button, title
        // and backgrounds.
        titleView.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        scrollView = (CustomScrollView) findViewById(R.id.sv_activity_pest_identification_guide);
        statusBackground = findViewById(R.id.v_activity_pest_identification_guide_status_background);
        titleBackground = findViewById(R.id.v_activity_pest_identification_guide_title_background);
        backView = (ImageView) findViewById(R.id.iv_activity_pest_identification_guide_back);
        titleText = (TextView) findViewById(R.id.tv_activity_pest_identification_guide_title_text);
        guideImage0 = (ImageView) findViewById(R.id.iv_0);
        guideImage1 = (ImageView) findViewById(R.id.iv_1);
        guideImage2 = (ImageView) findViewById(R.id.iv_2);
        startButton = (Button) findViewById(R.id.btn_activity_pest_identification_guide_start_take_picture);
    }

    /**
     * Below the threshold alpha grows linearly with t, and from 100 onward it stays 1. For example
     * t = 40 gives 1 - 60/100 = 0.4, t = 0 gives 0, and t = 150 gives 1.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        Logc.debug("===>>>onScrollChanged, l: " + l + ", t: " + t + ", oldl: " + oldl + ", oldt: " + oldt);
        float alpha = 1;
        if (t < scrollThreshold) {
            alpha = 1 - (scrollThreshold - t) * 1.0f / scrollThreshold;
        }

        statusBackground.setAlpha(alpha);
        titleBackground.setAlpha(alpha);
        titleText.setAlpha(alpha);
    }

    @Override
    protected PestIdentificationGuideContract.Presenter createPresenter() {
        return new PestIdentificationGuidePresenter();
    }
}
