/*
 * Shows the outcome of a pest or plant photo identification and acts as the presenter's view. The
 * presenter drives it through setter callbacks that show or hide view groups, load images, recolor
 * the title and open other screens. Results appear as pages in a horizontal pager, one per
 * PestResultBean, plus an optional trailing help page. Much of the layout and click handling
 * branches on the presenter's disease-name type string. The lifecycle order matters: initView
 * binds views and injects the router services, initEvent wires the buttons, and initData starts
 * the loading animation and hands the launching intent to the presenter.
 */
package com.calsalio.identify.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tortanex.arouter.service.AddAnsweringService;
import com.tortanex.arouter.service.PestIdentificationResultService;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.manager.FileManager;
import com.tortanex.core.manager.FrescoHelper;
import com.tortanex.core.utils.CollectionsUtils;
import com.tortanex.core.utils.DimensUtil;
import com.tortanex.core.utils.ScreenUtil;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.view.widget.HeightEqualWidthSimpleDraweeView;
import com.tortanex.core.view.widget.TitleView;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.identify.R;
import com.calsalio.identify.bean.PestRecordBean;
import com.calsalio.identify.bean.PestResultBean;
import com.calsalio.identify.mvp.contract.PestIdentificationResultContract;
import com.calsalio.identify.mvp.presenter.PestIdentificationResultPresenter;
import com.calsalio.identify.ui.fragment.GrowCycleDetailFragment;
import com.calsalio.identify.ui.fragment.complaint.ExplanationComplaintFragment;
import com.calsalio.identify.widget.supportpull.HorizontalScrollPageView;
import com.calsalio.identify.widget.supportpull.PullItemListener;
import com.calsalio.identify.widget.supportpull.PullItemRelativeLayout;
import com.calsalio.log.Logc;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

public class PestIdentificationResultActivity extends BaseMvpActivity<PestIdentificationResultContract.PestIdentificationResultView, PestIdentificationResultContract.Presenter> implements PestIdentificationResultContract.PestIdentificationResultView, View.OnClickListener {
    private SimpleDraweeView icon;
    private View titleStatusBackground;
    private View titleBackground;
    private View titleLine;
    private ImageView backButton;
    private TextView titleText;
    private ImageView pestBackground;
    private SimpleDraweeView pestIcon;
    private TextView pestName;
    private TextView pestReliability;
    private TextView checkPlanButton;
    private TextView retryButton;
    private ImageView loadingImage;
    private LottieAnimationView loadingAnimation;
    private SimpleDraweeView loadingIcon;
    private View bottomBackground;
    private View pestFailureTip;
    private View successGroup;
    private View failureGroup;
    private View freeConsultationView;
    private View failureRetryButton;
    /**
     * The pager holding the result pages. showResults, showEmptyView and hideLoadingDialog each
     * clear it before refilling it, so pages never accumulate across calls.
     */
    private HorizontalScrollPageView resultScrollView;
    /**
     * Kept in a field so that onDestroy can stop an animation started by dismissDialog that is
     * still running.
     */
    private ValueAnimator sizeAnimator;
    /**
     * Rebuilt on every showResults call to wrap the newest result list.
     */
    private PestRecordBean recordBean;


    /**
     * Package-visible rather than private because the generated injector in this package assigns
     * both service fields directly. They stay null until ARouter.inject runs in initView.
     */
    @Autowired(name = "/identify/addAnsweringService")
    AddAnsweringService addAnsweringService;



    @Autowired(name = "/identify/pestIdentificationResultService")
    PestIdentificationResultService pestIdentificationResultService;


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_pest_identification_result;
    }

    /**
     * Returning true makes the base activity provide its shared error view. setShareEnabled shows
     * or hides that view, and displayErrorContent fills in its image and texts.
     */
    @Override
    public boolean needCommonErrorView() {
        return true;
    }

    /**
     * A tap on the error view's refresh button runs the base handling first and then restarts
     * through the presenter's takePhoto.
     */
    @Override
    protected void handleRefreshClick(View error) {
        super.handleRefreshClick(error);

        getPresenter().takePhoto();
    }

    /**
     * Builds the trailing pager page. With display true the complaint link is visible and the
     * failure tip is hidden; with false it is the reverse. showResults passes true, and
     * showEmptyView and hideLoadingDialog pass false. The page is inflated with the pager as its
     * parent only for layout params and is not attached, so the caller must add it itself.
     */
    private View createLatestItem(boolean display, boolean pulling) {
        View latestOne = LayoutInflater.from(this).inflate(R.layout.item_pest_result_latest_one, resultScrollView, false);
        View failureView = latestOne.findViewById(R.id.tv_activity_pest_identification_result_all_result_failure);
        failureView.setVisibility(display ? View.VISIBLE : View.GONE);
        failureView.setOnClickListener(v -> CommonActivity.startFragment(this, ExplanationComplaintFragment.class));
        TextView tipView = latestOne.findViewById(R.id.tv_activity_pest_identification_result_failure_tip);
        tipView.setVisibility(display ? View.GONE : View.VISIBLE);
        TextView appendView = latestOne.findViewById(R.id.tv_activity_pest_identification_result_add_supplement);
        TextView consultationTitle = latestOne.findViewById(R.id.tv_activity_pest_identification_result_free_consultation_title);
        // TYPE_GROW, TYPE_GRAPE_GROW and TYPE_GRAPE_FLOWER hide the supplement and consultation
        // entries and move the tip down 76 dp into their space. Only TYPE_GRAPE_FLOWER also
        // replaces the tip text. Every other type shows both entries.
        if (getPresenter().getDiseaseName().equals("TYPE_GROW") || getPresenter().getDiseaseName().equals("TYPE_GRAPE_GROW") || getPresenter().getDiseaseName().equals("TYPE_GRAPE_FLOWER")) {
            appendView.setVisibility(View.GONE);
            consultationTitle.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tipView.getLayoutParams();
            params.topMargin = CollectionsUtils.dpToPx(76.0F);
            tipView.setLayoutParams(params);

            if (getPresenter().getDiseaseName().equals("TYPE_GRAPE_FLOWER")) {
                tipView.setText(getString(R.string.str_grape_identify_flower_tips));
            }
        } else {
            appendView.setVisibility(View.VISIBLE);
            consultationTitle.setVisibility(View.VISIBLE);
        }
        // The bottom area, the supplement entry and the consultation title all send their clicks
        // to onClick, which tells them apart by view id.
        latestOne.findViewById(R.id.v_item_pest_result_bottom).setOnClickListener(this);
        appendView.setOnClickListener(this);
        consultationTitle.setOnClickListener(this);
        PullItemRelativeLayout pullRoot = latestOne.findViewById(R.id.prl_item_pest_result);
        pullRoot.setOnPullItemListener(new PullItemListener() {
            @Override
            public void onPulling(int margin) {

            }

            // margin is the offset reported by PullItemRelativeLayout when the pull is released.
            // Only a value below minus 100 dp finishes the activity. For example, if 100 dp
            // converts to 300 px, a release at -350 closes the page and a release at -200 leaves
            // it open.
            @Override
            public void onPullRelease(int margin) {
                // pulled far enough past the edge: close the page
                if (margin < -CollectionsUtils.dpToPx(100.0F)) {
                    finishAty();
                }
            }
        });
        return latestOne;
    }

    /**
     * Builds one result page for a bean: a similarity figure, a name line and a tappable image.
     * showResults calls it once for each bean.
     */
    private View createResultItem(PestResultBean bean) {
        View root = LayoutInflater.from(this).inflate(R.layout.item_pest_result, resultScrollView, false);
        View backgroundView = root.findViewById(R.id.v_item_pest_result_similarity_background);
        View valueTitle = root.findViewById(R.id.tv_item_pest_result_similarity_title);
        TextView valueText = root.findViewById(R.id.tv_item_pest_result_similarity_value);
        TextView nameText = root.findViewById(R.id.tv_item_pest_result_name);

        // BigDecimal scales the accuracy exactly. For example, 0.8734 becomes 87.3400 rather than
        // a binary approximation, and the %.2f format below then shows 87.34, using the default
        // locale's decimal separator.
        BigDecimal v1 = BigDecimal.valueOf(bean.getAccuracy()).multiply(BigDecimal.valueOf(100L));
        Logc.log("===>>>generateResultItem, v1: " + v1.doubleValue() + ", bean: " + bean);

        // TYPE_GRAPE_FLOWER hides the separate similarity badge. It passes the value through the
        // str_grape_identify_flower_value format and appends a literal % to the name line. Other
        // types show the bean's disease name and the two-decimal value in the badge.
        if (getPresenter().getDiseaseName().equals("TYPE_GRAPE_FLOWER")) {
            backgroundView.setVisibility(View.GONE);
            valueTitle.setVisibility(View.GONE);
            valueText.setVisibility(View.GONE);
            nameText.setText(String.format(getString(R.string.str_grape_identify_flower_value), v1.doubleValue()) + "%");
        } else {
            valueText.setText(String.format(Locale.getDefault(), "%.2f", v1.doubleValue()));
            nameText.setText(bean.getDiseases());
        }
        HeightEqualWidthSimpleDraweeView resultIcon = root.findViewById(R.id.sdv_item_pest_result_icon);
        // The drawee shows an indeterminate spinner while loading. It shows the same rounded
        // default drawable as the placeholder and on failure, so a missing or broken icon URL
        // still yields a framed tile.
        resultIcon.setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                .setProgressBarImage(getResources().getDrawable(R.drawable.common_loading_indeterminate))
                .setFailureImage(getResources().getDrawable(R.drawable.pest_result_default_radius8))
                .setPlaceholderImage(getResources().getDrawable(R.drawable.pest_result_default_radius8))
                .build());
        resultIcon.setImageURI(bean.getIcon());
        // The lambda captures this page's bean, so each image reports its own result to
        // onResultItemClick.
        resultIcon.setOnClickListener(v -> onResultItemClick(bean, v));
        PullItemRelativeLayout pullRoot = root.findViewById(R.id.prl_item_pest_result);
        // The same pull-to-close rule as on the trailing page.
        pullRoot.setOnPullItemListener(new PullItemListener() {
            @Override
            public void onPulling(int margin) {

            }

            @Override
            public void onPullRelease(int margin) {
                if (margin < -CollectionsUtils.dpToPx(100.0F)) {
                    finishAty();
                }
            }
        });
        return root;
    }

    /**
     * Makes the status bar translucent before the base setup runs. It then loops the Lottie
     * loading animation and passes the launching intent to the presenter's onActivityResult. This
     * needs initView to have run first, because loadingAnimation is assigned there.
     */
    @Override
    protected void initData() {
        StatusBarUtil.setTranslucent(this, 0, null);
        super.initData();

        loadingAnimation.setAnimation("lottie_identify_loading.json");
        // INFINITE keeps the animation looping until showStatus(false, …) or onDestroy cancels it.
        loadingAnimation.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimation.playAnimation();

        getPresenter().onActivityResult(getIntent());
    }

    /**
     * The base title bar is hidden. The layout has its own title views, which showPlaceholder
     * colors.
     */
    @Override
    protected void initTitleView(TitleView mTitleView) {
        mTitleView.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // fills the @Autowired services (the ask-an-expert page and the result service)
        ARouter.getInstance().inject(this);

        // Each later view callback null-checks these fields, so calls that arrive before binding
        // are skipped instead of throwing.
        icon = findViewById(R.id.sdv_activity_pest_identification_result_icon);
        titleStatusBackground = findViewById(R.id.v_activity_pest_identification_result_title_status_background);
        titleBackground = findViewById(R.id.v_activity_pest_identification_result_title_background);
        titleLine = findViewById(R.id.v_activity_pest_identification_result_title_line);
        backButton = findViewById(R.id.iv_activity_pest_identification_result_back);
        titleText = findViewById(R.id.tv_activity_pest_identification_result_title);
        pestBackground = findViewById(R.id.iv_activity_pest_identification_result_pest_background);
        pestIcon = findViewById(R.id.sdv_activity_pest_identification_result_pest_icon);
        pestName = findViewById(R.id.tv_activity_pest_identification_result_pest_name);
        pestReliability = findViewById(R.id.tv_activity_pest_identification_result_pest_reliability);
        checkPlanButton = findViewById(R.id.tv_activity_pest_identification_result_check_the_prevention_plan);
        retryButton = findViewById(R.id.tv_activity_pest_identification_result_retry);
        loadingImage = findViewById(R.id.iv_activity_pest_identification_result_loading);
        loadingAnimation = findViewById(R.id.fav_activity_pest_identification_result_loading);
        loadingIcon = findViewById(R.id.sdv_activity_pest_identification_result_loading_icon);
        bottomBackground = findViewById(R.id.v_activity_pest_identification_result_bottom_background);
        pestFailureTip = findViewById(R.id.tv_activity_pest_identification_result_pest_failure_tip);
        successGroup = findViewById(R.id.group_activity_pest_identification_result_success);
        failureGroup = findViewById(R.id.group_activity_pest_identification_result_failure);
        freeConsultationView = findViewById(R.id.v_activity_pest_identification_result_free_consultation);
        failureRetryButton = findViewById(R.id.tv_activity_pest_identification_result_failure_retry);
        resultScrollView = findViewById(R.id.hsp_activity_pest_identification_result);

    }

    @Override
    protected void initEvent() {
        // The base event setup runs first. Both retry buttons send feedback through the presenter,
        // and the check-plan button calls refresh; setEnabled chooses that button's label.
        super.initEvent();

        backButton.setOnClickListener((view) -> finishAty());
        failureRetryButton.setOnClickListener((view) -> getPresenter().submitFeedback());
        retryButton.setOnClickListener((view) -> getPresenter().submitFeedback());
        checkPlanButton.setOnClickListener((view) -> getPresenter().refresh());
        // addAnsweringService was injected in initView.
        freeConsultationView.setOnClickListener((view) -> addAnsweringService.start());
    }

    @Override
    protected PestIdentificationResultContract.Presenter createPresenter() {
        return new PestIdentificationResultPresenter();
    }

    /**
     * Writes the presenter's text into the pest name line.
     */
    @Override
    public void showMessage(String message) {
        if (null != pestName) {
            pestName.setText(message);
        }
    }

    /**
     * Opens the supplement form. The int argument travels as the result id and the string as the
     * image URL; nothing is shown here as an error.
     */
    @Override
    public void showErrorMessage(int errorMessageRes, String msg) {
        Intent intent = new Intent(this, SupplementPestActivity.class);
        intent.putExtra("key_pest_result_id", errorMessageRes);
        intent.putExtra("key_pest_result_image_url", msg);
        startActivity(intent);
    }

    /**
     * Writes the text into the reliability line under the pest name.
     */
    @Override
    public void showTitle(String title) {
        if (null != pestReliability) {
            pestReliability.setText(title);
        }
    }

    @Override
    public void setLoading(boolean enabled) {
        Logc.log("===>>>");
        if (null != icon) {
            icon.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows or hides the pest background, name and reliability lines together.
     */
    @Override
    public void setRefreshing(boolean enabled) {
        if (null != pestBackground) {
            pestBackground.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (null != pestName) {
            pestName.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (null != pestReliability) {
            pestReliability.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * enabled shows the loading icon and animation and plays the animation; false hides both and
     * cancels the animation. A non-empty msgId is resolved to a file URI by FileManager and
     * evicted from Fresco's cache before it is set. This makes Fresco reload a file rewritten
     * under the same URI instead of reusing its cached image. An empty msgId keeps the image
     * already loaded.
     */
    @Override
    public void showStatus(boolean enabled, String msgId) {
        if (null != loadingIcon) {
            loadingIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);
            if (enabled && !TextUtils.isEmpty(msgId)) {
                Uri uri = FileManager.getInstance().getFileUri(this, msgId);
                FrescoHelper.getInstance().evictFromCache(uri);
                loadingIcon.setImageURI(uri);
            }
        }
        if (null != loadingAnimation) {
            loadingAnimation.setVisibility(enabled ? View.VISIBLE : View.GONE);
            if (enabled) {
                loadingAnimation.playAnimation();
            } else {
                loadingAnimation.cancelAnimation();
            }
        }
    }

    /**
     * Forwards to the base error view, so true shows it and false hides it.
     */
    @Override
    public void setShareEnabled(boolean enabled) {
        displayErrorView(enabled);
    }

    @Override
    public void showImage(Uri uri) {
        if (null != icon) {
            icon.setImageURI(uri);
        }
    }

    @Override
    public void finishAty() {
        finish();
    }

    /**
     * Loads the string as an image URI into the main icon; showImage does the same from a Uri.
     */
    @Override
    public void showLocation(String location) {
        if (null != icon) {
            icon.setImageURI(location);
        }
    }

    /**
     * Shows or hides the whole result area at once. This covers ten views: the pest icon and
     * background, main icon, bottom background, name, reliability, check-plan button, consultation
     * view and both retry buttons.
     */
    @Override
    public void setEditable(boolean enabled) {
        if (null != pestIcon) {
            pestIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (null != pestBackground) {
            pestBackground.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (null != icon) {
            icon.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (null != bottomBackground) {
            bottomBackground.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (null != pestName) {
            pestName.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (null != pestReliability) {
            pestReliability.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (null != checkPlanButton) {
            checkPlanButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (null != freeConsultationView) {
            freeConsultationView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (null != retryButton) {
            retryButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (null != failureRetryButton) {
            failureRetryButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Toggles only the title divider line.
     */
    @Override
    public void setSaveEnabled(boolean enabled) {
        if (null != titleLine) {
            titleLine.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Replaces the pages with one page per bean in list order. For TYPE_PEST, TYPE_TEA_PEST and
     * TYPE_CITRUS_GROW it then appends the trailing page with its complaint link. With an empty
     * list those three types get just the trailing page, and other types get an empty pager.
     */
    @Override
    public void showResults(List<PestResultBean> beans) {
        recordBean = new PestRecordBean();
        recordBean.setResultExpands(beans);
        if (null != resultScrollView) {
            resultScrollView.removeAllViews();
            for (PestResultBean bean : beans) {
                View resultItem = createResultItem(bean);
                resultScrollView.addView(resultItem);
            }
            if ("TYPE_PEST".equals(getPresenter().getDiseaseName()) || "TYPE_TEA_PEST".equals(getPresenter().getDiseaseName()) || "TYPE_CITRUS_GROW".equals(getPresenter().getDiseaseName())) {
                View pwdGuideView = createLatestItem(true, false);
                resultScrollView.addView(pwdGuideView);
            }
        }
    }

    /**
     * Taps on TYPE_GRAPE_GROW and TYPE_GRAPE_FLOWER pages do nothing. TYPE_GROW opens
     * GrowCycleDetailFragment with the bean's result id under discernResultId. Every other type
     * hands the bean to the presenter.
     */
    private void onResultItemClick(PestResultBean bean, View view) {
        if (!getPresenter().getDiseaseName().equals("TYPE_GRAPE_GROW") && !getPresenter().getDiseaseName().equals("TYPE_GRAPE_FLOWER")) {
            if (getPresenter().getDiseaseName().equals("TYPE_GROW")) {
                Bundle bundleGrow = new Bundle();
                bundleGrow.putInt("discernResultId", bean.getResultId());
                CommonActivity.startFragmentWithArgs(getContext(), GrowCycleDetailFragment.class, bundleGrow);
            } else {
                getPresenter().onResultClick(bean);
            }
        }
    }

    @Override
    public void setCropEnabled(boolean enabled) {
        if (null != successGroup) {
            successGroup.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * status, title and titleColor are color ints, not resource ids, because they go to
     * setBackgroundColor and setTextColor. back is a drawable resource id.
     */
    @Override
    public void showPlaceholder(int status, int title, int back, int titleColor) {
        if (null != titleStatusBackground) {
            titleStatusBackground.setBackgroundColor(status);
        }
        if (null != titleBackground) {
            titleBackground.setBackgroundColor(title);
        }
        if (null != backButton) {
            backButton.setImageResource(back);
        }
        if (null != titleText) {
            titleText.setTextColor(titleColor);
        }
    }

    /**
     * Opens the identification guide screen on top of this one without finishing it.
     */
    @Override
    public void clearResults() {
        startActivity(new Intent(this, PestIdentificationGuideActivity.class));
    }

    /**
     * true labels the button for the prevention plan, and false labels it for the picture guide.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (null != checkPlanButton) {
            checkPlanButton.setText(enabled ? R.string.str_check_the_prevention_plan : R.string.str_look_picture_guide);
        }
    }

    /**
     * Toggles the failure group on its own. setCropEnabled does the same for the success group,
     * and nothing here hides one group when the other is shown.
     */
    @Override
    public void setFavorite(boolean enabled) {
        if (null != failureGroup) {
            failureGroup.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Replaces all pages with a single trailing page in failure-tip mode, with the complaint link
     * hidden.
     */
    @Override
    public void showEmptyView() {
        if (null != resultScrollView) {
            resultScrollView.removeAllViews();
            View failureGuideView = createLatestItem(false, false);
            resultScrollView.addView(failureGuideView);
        }
    }

    /**
     * Opens the disease details screen and passes the string as the webUrl extra.
     */
    @Override
    public void showDiseaseName(String webUrl) {
        Intent intent = new Intent(this, DiseaseDetailsActivity.class);
        intent.putExtra("webUrl", webUrl);
        startActivity(intent);
    }

    /**
     * Sets the error view's image, tip text and refresh-button text from resource ids.
     */
    @Override
    public void displayErrorContent(@DrawableRes int resId, @StringRes int resStrId, @StringRes int refreshStrId) {
        setErrorViewTipRes(resId, resStrId);
        setErrorViewRefreshRes(refreshStrId);
    }

    /**
     * Loads the string as an image URI into the pest icon.
     */
    @Override
    public void showAdvice(String code) {
        if (null != pestIcon) {
            pestIcon.setImageURI(code);
        }
    }

    /**
     * Builds the same single trailing page as showEmptyView; the only difference is the pulling
     * argument.
     */
    @Override
    public void hideLoadingDialog() {
        if (null != resultScrollView) {
            resultScrollView.removeAllViews();
            View latestOne = createLatestItem(false, true);
            resultScrollView.addView(latestOne);
        }
    }

    /**
     * These ids belong to views on the trailing page built by createLatestItem. The bottom area
     * opens the guide for the current disease type, the consultation title starts the answering
     * service, and the supplement entry calls the presenter's loadData.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_item_pest_result_bottom) {
            PestIdentificationGuideActivity.launch(getContext(), getPresenter().getDiseaseName(), "IDENTIFICATION_DISEASES");
        } else if (id == R.id.tv_activity_pest_identification_result_free_consultation_title) {
            addAnsweringService.start();
        } else if (id == R.id.tv_activity_pest_identification_result_add_supplement) {
            getPresenter().loadData();
        }
    }

    /**
     * Slides pestBackground up by animating its top margin linearly over 500 ms. The margin starts
     * at the screen height minus 73 dp and ends at 280 dp. For example, on a 2000 px screen where
     * 1 dp is 3 px, it moves from 1781 to 840.
     */
    @Override
    public void dismissDialog() {
        sizeAnimator = ValueAnimator.ofInt(ScreenUtil.getScreenHeight() - DimensUtil.dpToPx(this, 73.0F), DimensUtil.dpToPx(this, 280.0F));
        sizeAnimator.setDuration(500);
        sizeAnimator.setRepeatCount(0);
        sizeAnimator.setInterpolator(new LinearInterpolator());
        sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();


                // Every frame rewrites the top margin and reapplies the params, which triggers a
                // new layout.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) pestBackground.getLayoutParams();


                layoutParams.topMargin = value;
                pestBackground.setLayoutParams(layoutParams);
            }
        });
        sizeAnimator.start();
    }

    /**
     * The animator's listener and the Lottie view both hold this activity. Both are stopped before
     * the base teardown so that no frame touches pestBackground after destruction.
     */
    @Override
    protected void onDestroy() {
        if (null != sizeAnimator && sizeAnimator.isRunning()) {
            sizeAnimator.end();
            sizeAnimator.cancel();
        }
        if (null != loadingAnimation) {
            loadingAnimation.cancelAnimation();
        }
        super.onDestroy();
    }
}
