/*
 * Shows the screen for switching between babies: a titled page holding a vertical RecyclerView
 * backed by a ChangeBabyItemAdapter, with a ChangeBabyPresenter created by the base MVP activity.
 * The shown code gives the adapter no items, so the list starts empty.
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
import com.calsalio.agriculture.clientc.family.contract.ChangeBabyContract;
import com.calsalio.agriculture.clientc.family.presenter.ChangeBabyPresenter;

/**
 * 对应UI：切换宝宝
 */
public class ChangeBabyActivity extends BaseMvpActivity<ChangeBabyContract.View2, ChangeBabyPresenter> implements ChangeBabyContract.View2 {

    private ChangeBabyItemAdapter adapter;

    /**
     * The intent carries no extras and no flags, so the caller should pass an Activity context.
     * Starting it from a non-Activity context without FLAG_ACTIVITY_NEW_TASK is rejected by
     * Android.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChangeBabyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_change_baby_layout;
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        titleView.setTitleText("切换宝宝");
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // The view is looked up from rootView, so the layout from getContentLayoutId must already
        // be inflated when this runs.
        RecyclerView infoList = rootView.findViewById(R.id.change_baby_list);
        infoList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is created empty and kept in a field, so later code can fill it without
        // going back through the RecyclerView.
        infoList.setAdapter(adapter = new ChangeBabyItemAdapter(getContext()));

    }

    @Override
    protected ChangeBabyPresenter createPresenter() {
        return new ChangeBabyPresenter();
    }
}
