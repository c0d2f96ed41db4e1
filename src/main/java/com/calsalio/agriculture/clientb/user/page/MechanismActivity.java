/*
 * Shows the user's work organisations in a vertical list. initView creates the RecyclerView and
 * its MechanismAdapter, and initData asks the MechanismPresenter to load the entries. The
 * presenter then delivers them through update, which replaces the adapter's contents.
 */
package com.calsalio.agriculture.clientb.user.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.mechanism.adapter.MechanismAdapter;
import com.calsalio.agriculture.clientb.user.bean.MechanismBean;
import com.calsalio.agriculture.clientb.user.contract.MechanismContract;
import com.calsalio.agriculture.clientb.user.presenter.MechanismPresenter;

import java.util.List;

public class MechanismActivity extends BaseMvpActivity<MechanismContract.MechanismView, MechanismContract.Presenter>
    implements MechanismContract.MechanismView {

    private MechanismAdapter adapter;

    /**
     * Launches this screen with a plain intent and no extras, so everything it shows comes from
     * the presenter.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MechanismActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_mechanism_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // update uses the adapter created in initView, so that method must have run before any
        // results arrive.
        mPresenter.loadMechanisms();
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        titleView.setTitleText("工作机构");
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        RecyclerView recyclerView = rootView.findViewById(R.id.mechanism_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MechanismAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected MechanismContract.Presenter createPresenter() {
        return new MechanismPresenter();
    }

    @Override
    public void update(List<MechanismBean> mechanismBeans) {
        // A null result is ignored, leaving whatever the list already shows.
        if (mechanismBeans == null) {
            return;
        }
        adapter.setListAll(mechanismBeans);
    }
}
