/*
 * Shows the screen for switching the elderly person being followed, in the same way as the baby
 * screen. It is a titled page with a vertical RecyclerView and a presenter created by the base MVP
 * activity. It reuses ChangeBabyItemAdapter for its rows, so list rows look the same on both
 * screens.
 */
package com.calsalio.agriculture.clientc.family.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.family.adapter.ChangeBabyItemAdapter;
import com.calsalio.agriculture.clientc.family.contract.ChangePensionContract;
import com.calsalio.agriculture.clientc.family.presenter.ChangePensionPresenter;

/**
 * 对应UI：切换养老人页面
 */
public class ChangePensionActivity extends BaseMvpActivity<ChangePensionContract.View2, ChangePensionPresenter>
        implements ChangePensionContract.View2 {

    private ChangeBabyItemAdapter adapter;

    /**
     * The intent has no extras or flags, so the Context passed in should be an Activity. Without
     * FLAG_ACTIVITY_NEW_TASK, Android refuses the start from a non-Activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChangePensionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_change_pension_layout;
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        titleView.setTitleText("切换老人");
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        RecyclerView infoList = rootView.findViewById(R.id.change_pension_list);
        infoList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list is bound to the baby item adapter, and that adapter starts with no items. The
        // field keeps a handle so the list can be filled later.
        infoList.setAdapter(adapter = new ChangeBabyItemAdapter(getContext()));
    }

    @Override
    protected ChangePensionPresenter createPresenter() {
        return new ChangePensionPresenter();
    }
}
