/*
 * Shows the detail of one crop growth stage: a picture, the crop and stage name, and up to four
 * text sections for stage features, farming advice, pest prevention and disaster prevention. The
 * base fragment calls setupStatusBar with the inflated root, where every view is looked up.
 * initData then fills each section's fixed background, icon and title. The presenter delivers data
 * through showDetail, which makes visible only the parts that have text and falls back to a
 * no-data view when all four sections are empty. A refresh click hides the shared error view and
 * asks the presenter to load again.
 */
package com.calsalio.identify.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortanex.core.base.BaseMvpFragment;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.view.widget.TitleView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.identify.R;
import com.calsalio.identify.bean.GrowCycleDetailBean;
import com.calsalio.identify.mvp.contract.GrowCycleDetailContact;
import com.calsalio.identify.mvp.presenter.GrowCycleDetailPresenter;

public class GrowCycleDetailFragment extends BaseMvpFragment<GrowCycleDetailContact.GrowCycleDetailView, GrowCycleDetailPresenter>
        implements GrowCycleDetailContact.GrowCycleDetailView {
    private static String TAG = "GrowCycleDetailFragment";
    private SimpleDraweeView featureImage;
    private View nameLayout;
    private TextView cropNameText;
    private View featureLayout;
    private ImageView featureBg;
    private TextView featureTitle;
    private ImageView featureIcon;
    private TextView featureContent;
    private View adviceLayout;
    private ImageView adviceBg;
    private TextView adviceTitle;
    private ImageView adviceIcon;
    private TextView adviceContent;
    private View pestLayout;
    private ImageView pestBg;
    private TextView pestTitle;
    private ImageView pestIcon;
    private TextView pestContent;
    private View disasterLayout;
    private ImageView disasterBg;
    private TextView disasterTitle;
    private ImageView disasterIcon;
    private TextView disasterContent;
    /**
     * Placeholder for the no-data view; it is inflated at most once and the inflated view is kept
     * in errorView2.
     */
    private ViewStub errorStub;
    private View errorView2;

    /**
     * Inflating a ViewStub a second time throws, so the inflated view is cached and later calls
     * only change its visibility.
     */
    private void hideErrorView() {
        if (errorView2 == null) {
            errorView2 = errorStub.inflate();

        }
        errorView2.setVisibility(View.GONE);
    }

    /**
     * The first call inflates the stub and turns it into a no-data screen: the tip text becomes
     * no_data, the refresh button is hidden and the crop no-data image is shown. Later calls only
     * make the cached view visible again.
     */
    private void showErrorView() {
        if (errorView2 == null) {
            errorView2 = errorStub.inflate();
            ((TextView) errorView2.findViewById(R.id.tv_net_error_tip)).setText(getString(R.string.no_data));
            ((TextView) errorView2.findViewById(R.id.tv_net_error_refresh)).setVisibility(View.GONE);
            ((ImageView) errorView2.findViewById(R.id.iv_net_error)).setImageResource(R.mipmap.crop_nodata);
        }
        errorView2.setVisibility(View.VISIBLE);
    }

    @Override
    protected void handleRefreshClick(View view) {
        // Hides the base fragment's shared error view, then asks the presenter to load the detail
        // again.
        displayErrorView(false);
        presenter.loadGrowCycleDetail();
    }

    @Override
    protected GrowCycleDetailPresenter createPresenter() {
        return new GrowCycleDetailPresenter();
    }

    @Override
    public void showDetail(GrowCycleDetailBean bean) {
        featureImage.setVisibility(View.VISIBLE);
        featureImage.setImageURI(bean.getImgUrl());
        // Java string concatenation turns a null part into the text null and adds no separator, so
        // Corn plus Seedling shows CornSeedling. The row stays untouched only when both parts are
        // empty strings.
        String cropName = bean.getCropName() + bean.getCropCycleName();
        if (!TextUtils.isEmpty(cropName)) {
            nameLayout.setVisibility(View.VISIBLE);
            cropNameText.setText(cropName);
        }
        String fetureString = bean.getCycleCharacter();
        if (!TextUtils.isEmpty(fetureString)) {
            featureLayout.setVisibility(View.VISIBLE);
            featureContent.setText(fetureString);
        }

        String farmingAdvice = bean.getFarmingAdvice();
        if (!TextUtils.isEmpty(farmingAdvice)) {
            adviceLayout.setVisibility(View.VISIBLE);
            adviceContent.setText(farmingAdvice);
        }

        String pestString = bean.getPestPrevent();
        if (!TextUtils.isEmpty(pestString)) {
            pestLayout.setVisibility(View.VISIBLE);
            pestContent.setText(pestString);
        }

        String disasterString = bean.getDisasterPrevent();
        if (!TextUtils.isEmpty(disasterString)) {
            disasterLayout.setVisibility(View.VISIBLE);
            disasterContent.setText(disasterString);
        }

        // The no-data check looks only at the four text sections, so the no-data view can appear
        // below an image and name that were just made visible.
        if (TextUtils.isEmpty(fetureString) && TextUtils.isEmpty(farmingAdvice) && TextUtils.isEmpty(pestString) && TextUtils.isEmpty(disasterString)) {
            showErrorView();
        }

    }

    @Override
    protected void initData() {
        super.initData();
        featureBg.setImageResource(R.mipmap.grow_cycle_detail_feature_bg);
        featureIcon.setImageResource(R.mipmap.grow_cycle_detail_feature_icon);
        featureTitle.setText(getString(R.string.str_grow_cycle_detail_feature));

        adviceBg.setImageResource(R.mipmap.grow_cycle_detail_advice_bg);
        adviceIcon.setImageResource(R.mipmap.grow_cycle_detail_advice_icon);
        adviceTitle.setText(getString(R.string.str_grow_cycle_detail_farm_advice));

        pestBg.setImageResource(R.mipmap.grow_cycle_detail_pest_bg);
        pestIcon.setImageResource(R.mipmap.grow_cycle_detail_pest_icon);
        pestTitle.setText(getString(R.string.str_grow_cycle_detail_pest));

        disasterBg.setImageResource(R.mipmap.grow_cycle_detail_disater_bg);
        disasterIcon.setImageResource(R.mipmap.grow_cycle_detail_disater_icon);
        disasterTitle.setText(getString(R.string.str_grow_cycle_detail_disater));
    }

    @Override
    public void initTitleView(TitleView titleView) {
        titleView.setTitleText(getString(R.string.str_detail_info));
        titleView.setTitleTextColor(R.color.white);
        titleView.setLeftIcon(R.mipmap.ic_arrow_left_white);
        titleView.setBackgroundColor(getResources().getColor(R.color.status_bar_color));
        // The title bar background and the activity's status bar get the same status_bar_color.
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.status_bar_color));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_grow_cycle_detail_layout;
    }

    @Override
    protected void setupStatusBar(View rootView) {
        super.setupStatusBar(rootView);
        featureImage = rootView.findViewById(R.id.grow_cycle_detail_feature_iv);

        nameLayout = rootView.findViewById(R.id.grow_cycle_detail_name_layout);
        cropNameText = rootView.findViewById(R.id.grow_cycle_name);

        // All four section layouts contain the same item ids. Each item view is therefore looked
        // up inside its own section layout, because a lookup from rootView would return the same
        // first match for all four.
        featureLayout = rootView.findViewById(R.id.grow_cycle_detail_feature_layout);
        featureBg = featureLayout.findViewById(R.id.grow_cycle_detail_item_bg);
        featureTitle = featureLayout.findViewById(R.id.grow_cycle_detail_item_name);
        featureIcon = featureLayout.findViewById(R.id.grow_cycle_detail_item_icon);
        featureContent = featureLayout.findViewById(R.id.grow_cycle_detail_item_content);

        adviceLayout = rootView.findViewById(R.id.grow_cycle_detail_agricultural_advice_layout);
        adviceBg = adviceLayout.findViewById(R.id.grow_cycle_detail_item_bg);
        adviceTitle = adviceLayout.findViewById(R.id.grow_cycle_detail_item_name);
        adviceIcon = adviceLayout.findViewById(R.id.grow_cycle_detail_item_icon);
        adviceContent = adviceLayout.findViewById(R.id.grow_cycle_detail_item_content);

        pestLayout = rootView.findViewById(R.id.grow_cycle_detail_pest_layout);
        pestBg = pestLayout.findViewById(R.id.grow_cycle_detail_item_bg);
        pestTitle = pestLayout.findViewById(R.id.grow_cycle_detail_item_name);
        pestIcon = pestLayout.findViewById(R.id.grow_cycle_detail_item_icon);
        pestContent = pestLayout.findViewById(R.id.grow_cycle_detail_item_content);

        disasterLayout = rootView.findViewById(R.id.grow_cycle_detail_disaster_layout);
        disasterBg = disasterLayout.findViewById(R.id.grow_cycle_detail_item_bg);
        disasterTitle = disasterLayout.findViewById(R.id.grow_cycle_detail_item_name);
        disasterIcon = disasterLayout.findViewById(R.id.grow_cycle_detail_item_icon);
        disasterContent = disasterLayout.findViewById(R.id.grow_cycle_detail_item_content);

        errorStub = rootView.findViewById(R.id.view_stub);
    }

    @Override
    public boolean needCommonErrorView() {
        return true;
    }
}
