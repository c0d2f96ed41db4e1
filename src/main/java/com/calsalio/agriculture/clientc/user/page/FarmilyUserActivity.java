/*
 * Lists the user's family members in a vertical RecyclerView backed by FarmilyUserAdapter.
 * FarmilyPresenter drives the screen through the FarmilyView callbacks: setLoading switches
 * between the list and the empty-state container, and update hands the loaded list to the adapter.
 * initView sets the empty view's tip to a "no family members" message.
 */
package com.calsalio.agriculture.clientc.user.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.farmily.adapter.FarmilyUserAdapter;
import com.calsalio.agriculture.clientc.user.bean.FarmilyBean;
import com.calsalio.agriculture.clientc.user.contract.FarmilyContract;
import com.calsalio.agriculture.clientc.user.presenter.FarmilyPresenter;

import java.util.List;

public class FarmilyUserActivity extends BaseMvpActivity<FarmilyContract.FarmilyView,FarmilyContract.Presenter> implements FarmilyContract.FarmilyView {
    private RecyclerView listView;
    private FarmilyUserAdapter adapter;
    private View emptyView;

    /**
     * Needs no extras; the presenter loads the members itself.
     */
    public static void start(Context context){
        Intent starter = new Intent(context, FarmilyUserActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_farmily_user_layout;
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        titleView.setTitleText("家庭成员");
    }

    @Override
    protected FarmilyContract.Presenter createPresenter() {
        return new FarmilyPresenter();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        emptyView = view.findViewById(R.id.empty_view_container);
        ((TextView)view.findViewById(R.id.no_data_tip)).setText("暂无家庭成员");
        listView = view.findViewById(R.id.farmily_user_list);
        // The linear layout manager gives a single vertical column; a RecyclerView with no layout
        // manager shows nothing.
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FarmilyUserAdapter(getContext());
        listView.setAdapter(adapter);
    }

    @Override
    public void setLoading(boolean loading) {
        // true hides the list and shows the empty-state container with its tip; false shows the
        // list and hides the container.
        listView.setVisibility(loading ? View.GONE: View.VISIBLE);
        emptyView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void update(List<FarmilyBean> farmilyBeans) {
        // The whole list from the presenter goes to the adapter through setListAll.
        adapter.setListAll(farmilyBeans);
    }
}
