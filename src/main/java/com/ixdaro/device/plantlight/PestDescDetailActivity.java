/*
 * Displays one pest description as four text fields and offers an edit action in the title bar.
 * The presenter fills the fields through the show callbacks, which write to the TextViews bound in
 * initView. The title's right-hand text asks the presenter to load the description. When the
 * presenter answers through showPestDesc, the bean is handed to the edit screen. finishAty lets
 * the presenter close the screen.
 */
package com.ixdaro.device.plantlight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ixdaro.device.R;
import com.ixdaro.device.bean.PlantLightPestDescBean;
import com.ixdaro.device.contract.PestDescDetailContract;
import com.ixdaro.device.presenter.PestDescDetailPresenter;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.view.widget.TitleView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 描述：虫害描述详情页面
 */
public class PestDescDetailActivity extends BaseMvpActivity<PestDescDetailContract.PestDescDetailView, PestDescDetailContract.Presenter>
        implements PestDescDetailContract.PestDescDetailView {

    /**
     * Bound in initView. The callbacks pair with fields as coded, not by name: showInsectName
     * writes pestNameView, showPestName writes countView, showPestUrl writes cropTypeView and
     * showPestImage writes stageView.
     */
    TextView pestNameView;
    TextView countView;
    TextView cropTypeView;
    TextView stageView;

    /**
     * The bean travels as an intent extra, so it must implement Parcelable or Serializable for
     * this putExtra overload to apply.
     */
    public static void launch(Context context, PlantLightPestDescBean descBean) {
        Intent intent = new Intent(context, PestDescDetailActivity.class);
        intent.putExtra("key_plant_light_pest_desc_bean", descBean);
        context.startActivity(intent);
    }

    @Override
    public void showPestName(String pestName) {
        if (countView != null) {
            countView.setText(pestName);
        }
    }

    @Override
    public void showPestImage(@Nullable String pestImage) {
        if (stageView != null) {

            stageView.setText(pestImage);
        }
    }

    @Override
    public void finishAty() {
        finish();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_plant_light_pest_desc_detail;
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        // Colours the status bar and then styles the title bar: green background, white title,
        // white back arrow and white right-hand text.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        titleView.setBackgroundColor(getResources().getColor(R.color.color_0EC588));
        titleView.setTitleText(R.string.str_view_desc);
        titleView.setTitleTextColor(R.color.white);
        titleView.setLeftIcon(R.mipmap.ic_arrow_left_white);
        titleView.setRightTextColor(Color.WHITE);
        // The right-hand title text does not open the editor itself. It asks the presenter to load
        // the description, and the editor opens from showPestDesc.
        titleView.setRightTextResWithListener(R.string.str_edit_base_land, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().loadPestDesc();
            }
        });

    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        pestNameView = rootView.findViewById(R.id.tv_activity_plant_light_pest_desc_detail_pest_name);
        countView = rootView.findViewById(R.id.tv_activity_plant_light_pest_desc_detail_count);
        cropTypeView = rootView.findViewById(R.id.tv_activity_plant_light_pest_desc_detail_crop_type);
        stageView = rootView.findViewById(R.id.tv_activity_plant_light_pest_desc_detail_stage);
    }

    @Override
    public void showInsectName(String insectName) {
        if (pestNameView != null) {
            pestNameView.setText(insectName);
        }
    }

    @Override
    public void showPestDesc(@NotNull PlantLightPestDescBean descBean) {
        // Opens the editor with the bean that the presenter supplies.
        EditPestDescActivity.startWithPestDesc(this, descBean);
    }

    @Override
    protected PestDescDetailContract.Presenter createPresenter() {
        return new PestDescDetailPresenter();
    }

    @Override
    public void showPestUrl(@Nullable String pestUrl) {
        if (cropTypeView != null) {
            cropTypeView.setText(pestUrl);

        }
    }
}
