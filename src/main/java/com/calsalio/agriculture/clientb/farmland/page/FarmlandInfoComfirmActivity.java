/*
 * Shows an information-confirmation screen, started without extras. It inflates its layout, sets
 * the title "信息确认", looks up the owner, plot-count, area and crop text views and the submit
 * button, and creates a FarmlandInfoComfirmPresenter.
 */
package com.calsalio.agriculture.clientb.farmland.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.farmland.contract.FarmlandInfoComfirmContract;
import com.calsalio.agriculture.clientb.farmland.presenter.FarmlandInfoComfirmPresenter;

public class FarmlandInfoComfirmActivity extends BaseMvpActivity<FarmlandInfoComfirmContract.FarmlandInfoComfirmView, FarmlandInfoComfirmContract.Presenter> implements FarmlandInfoComfirmContract.FarmlandInfoComfirmView {

    private TextView nameTv;
    private TextView phoneTv;
    private TextView cardIdTv;
    private TextView addressTv;
    private TextView farmlandNumTv;
    private TextView areaTv;
    private TextView cropTv;
    private Button submitButton;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FarmlandInfoComfirmActivity.class));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_farmland_info_layout;
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        // Sets only the title and does not call super.initTitleView, so whatever the base class
        // does there is skipped for this screen.
        titleView.setTitleText("信息确认");
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        nameTv = contentView.findViewById(R.id.name_tv);
        phoneTv = contentView.findViewById(R.id.phone_tv);
        cardIdTv = contentView.findViewById(R.id.card_id_tv);
        addressTv = contentView.findViewById(R.id.addresss_tv);
        farmlandNumTv = contentView.findViewById(R.id.farmland_num_tv);
        areaTv = contentView.findViewById(R.id.area_tv);
        cropTv = contentView.findViewById(R.id.crop_tv);
        submitButton = contentView.findViewById(R.id.submit_btn);
        // The submit tap is handled by this listener, whose body is empty.
        submitButton.setOnClickListener(view -> {

        });
    }

    @Override
    protected FarmlandInfoComfirmContract.Presenter createPresenter() {
        return new FarmlandInfoComfirmPresenter();
    }
}
