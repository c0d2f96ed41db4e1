/*
 * Screen that shows an information-confirmation form: text views for name, phone, card id,
 * address, homestead number and area, plus a submit button. The views are only looked up here, and
 * nothing in this class fills them with data. start launches the screen without extras.
 */
package com.calsalio.agriculture.clientb.homestead.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.homestead.contract.HomesteadComfirmContract;
import com.calsalio.agriculture.clientb.homestead.presenter.HomesteadComfirmPresenter;

public class HomesteadComfirmActivity extends BaseMvpActivity<HomesteadComfirmContract.HomesteadComfirmView, HomesteadComfirmContract.Presenter> implements HomesteadComfirmContract.HomesteadComfirmView {
    private TextView nameText;
    private TextView phoneText;
    private TextView cardIdText;
    private TextView addressText;
    private TextView homesteadNumText;
    private TextView areaText;
    private Button submitButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, HomesteadComfirmActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_homestead_comfirm_info_layout;
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        // Unlike initView below, this override does not call super, so only the title text is set.
        titleView.setTitleText("信息确认");
    }

    @Override
    protected void initView(View view) {
       super.initView(view);
        // The fields are assigned after super.initView, which receives the same root view.
        nameText = view.findViewById(R.id.name_tv);
        phoneText = view.findViewById(R.id.phone_tv);
        cardIdText = view.findViewById(R.id.card_id_tv);
        addressText = view.findViewById(R.id.addresss_tv);
        homesteadNumText = view.findViewById(R.id.homestead_num_tv);
        areaText = view.findViewById(R.id.area_tv);
        submitButton = view.findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(v->{
        });
    }

    @Override
    protected HomesteadComfirmContract.Presenter createPresenter() {
        return new HomesteadComfirmPresenter();
    }
}
