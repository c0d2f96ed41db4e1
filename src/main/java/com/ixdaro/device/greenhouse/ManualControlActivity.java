/*
 * Lists a greenhouse device's relays and lets the user switch each one. Each toggle from the
 * adapter goes to the presenter with the row position and a tag. The presenter reads the device id
 * from the launch intent and calls back through showRelayList, setLoading and refreshComplete. The
 * list is built in initData before the intent is parsed, so relay data from the presenter has an
 * adapter to land in.
 */
package com.ixdaro.device.greenhouse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixdaro.device.R;
import com.ixdaro.device.greenhouse2.GreenHouseRelayAdapter;
import com.ixdaro.device.bean.GreenHouseRelayBean;
import com.ixdaro.device.contract.ManualControlContract;
import com.ixdaro.device.presenter.ManualControlPresenter;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.List;

public class ManualControlActivity extends BaseMvpActivity<ManualControlContract.ManualControlView, ManualControlContract.Presenter>
    implements ManualControlContract.ManualControlView {
    XRecyclerView recyclerView;
    TextView noDataView;
    private GreenHouseRelayAdapter adapter;

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh and load-more are both off, so only showRelayList fills the list.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.device_list_divider_transparent));
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new GreenHouseRelayAdapter(this);
        adapter.setListener(new GreenHouseRelayAdapter.OnRelayToggleListener() {
            @Override
            public void onRelayToggled(int position, int tag) {
                // Forwards the row position and the adapter's tag unchanged; the presenter handles
                // the switch.
                getPresenter().onRelayToggle(position, tag);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public static void start(Context context, String deviceid) {
        Intent intent = new Intent(context, ManualControlActivity.class);
        // Uses the same extra key as the task list screen.
        intent.putExtra("key_greenhouse_deviceid", deviceid);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_manual_control;
    }

    @Override
    protected void initTitleView(TitleView titleBar) {
        titleBar.setBackgroundColor(getResources().getColor(R.color.color_0EC588));
        titleBar.setTitleText(R.string.str_manual_control);
        titleBar.setTitleTextColor(R.color.white);
        titleBar.setLeftIcon(R.mipmap.ic_arrow_left_white);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initRecycler();
        // Comes after initRecycler so that showRelayList, which skips a null adapter, can place
        // the first data.
        getPresenter().parseIntent(getIntent());
        super.initData(savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        recyclerView = rootView.findViewById(R.id.rcv_activity_manual_control);
        noDataView = rootView.findViewById(R.id.tv_activity_greenhouse_no_data);
    }

    @Override
    public void showRelayList(List<GreenHouseRelayBean> data) {
        if (adapter != null) {
            // Replaces the whole list with the presenter's data.
            adapter.setListAll(data);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // The two views are always set to opposite states: true shows the no-data text and hides
        // the list, and false does the reverse.
        if (noDataView != null) {
            noDataView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }

        if (recyclerView != null) {
            recyclerView.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void refreshComplete() {
        if (recyclerView != null) {
            recyclerView.completeRefresh();
        }
    }

    @Override
    protected ManualControlContract.Presenter createPresenter() {
        return new ManualControlPresenter();
    }
}
