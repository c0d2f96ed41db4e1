/*
 * Lists the descriptions recorded for one pest image, supports pull-to-refresh and opens the
 * detail screen for a tapped entry. The caller passes the image id through launch. initView binds
 * the views, and initData sets up the recycler and adapter before the base class continues.
 * Refresh gestures go to the presenter, which answers through the list and status callbacks.
 * Load-more starts disabled, and this view has no callback that turns it back on.
 */
package com.ixdaro.device.plantlight;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixdaro.device.R;
import com.ixdaro.device.bean.PlantLightPestDescBean;
import com.ixdaro.device.contract.PestDescListContract;
import com.ixdaro.device.greenhouse2.PlantLightDescAdapter;
import com.ixdaro.device.presenter.PestDescListPresenter;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.view.widget.TitleView;
import com.tortanex.core.view.widget.multiplestatusview.MultipleStatusConstraintLayout;
import com.calsalio.recyclerview.IRefreshHeader;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Implements LoadingListener for pull-to-refresh only; onLoadMore has an empty body.
 */
public class PestDescListActivity extends BaseMvpActivity<PestDescListContract.PestDescListView, PestDescListContract.Presenter>
        implements PestDescListContract.PestDescListView, XRecyclerView.LoadingListener {

    MultipleStatusConstraintLayout statusLayout;
    XRecyclerView recyclerView;

    private PlantLightDescAdapter adapter;

    /**
     * Needs recyclerView from initView. Only the pull-down gesture is active here, because
     * load-more is switched off and nothing on this screen re-enables it.
     */
    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setRefreshHeader((IRefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this));
        recyclerView.setLoadingMoreFooter(new LoadingMoreFooter(this));

        adapter = new PlantLightDescAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        // Tapping an entry opens the detail screen with that entry's bean. The position is not
        // used.
        adapter.setOnItemClickListener(new RecyclerItemListeners.OnItemClickListener<PlantLightPestDescBean>() {
            @Override
            public void onItemClick(View itemView, PlantLightPestDescBean plantLightPestDescBean, int position) {
                PestDescDetailActivity.launch(PestDescListActivity.this, plantLightPestDescBean);
            }
        });
    }


    /**
     * The image id is stored under the same extra key that ImageListActivity uses for the device
     * IMEI. The reader of this intent has to look it up under that key.
     */
    public static void launch(Context context, String pestImageId) {
        Intent intent = new Intent(context, PestDescListActivity.class);
        intent.putExtra("key_plant_light_device_imei", pestImageId);
        context.startActivity(intent);
    }

    /**
     * Status mapping as coded: hideEmptyView shows the content view, hideLoading the error view,
     * showEmptyView the empty view and showLoadingView the loading view.
     */
    @Override
    public void hideEmptyView() {
        if (statusLayout != null) {
            statusLayout.showContentView();
        }
    }

    /**
     * Every delivery goes through setListAll. This screen has no append path.
     */
    @Override
    public void appendPestDescList(@NotNull List<PlantLightPestDescBean> imageBeans) {
        if (adapter != null) {
            adapter.setListAll(imageBeans);
        }
    }

    @Override
    public void hideLoading() {
        if (statusLayout != null) {
            statusLayout.showErrorView();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_plant_light_pest_desc_list;
    }

    /**
     * initRecycler must run first. It needs recyclerView from initView and creates the adapter
     * that appendPestDescList checks for.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        initRecycler();
        super.initData(savedInstanceState);
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        titleView.setBackgroundColor(getResources().getColor(R.color.color_0EC588));
        titleView.setTitleText(R.string.str_view_desc);
        titleView.setTitleTextColor(R.color.white);
        titleView.setLeftIcon(R.mipmap.ic_arrow_left_white);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        recyclerView = rootView.findViewById(R.id.rcv_activity_plant_light_pest_desc_list);
        statusLayout = rootView.findViewById(R.id.msc_activity_plant_light_pest_desc_list);
    }

    @Override
    protected PestDescListContract.Presenter createPresenter() {
        return new PestDescListPresenter();
    }

    /**
     * Opens the description editor and passes the received message string as its image id
     * argument.
     */
    @Override
    public void showErrorMessage(@NotNull String message) {
        EditPestDescActivity.startWithImageId(this, message);
    }

    /**
     * Empty because paging is disabled in initRecycler.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        // A pull-down asks the presenter to reload the whole description list. refreshComplete
        // then ends the gesture.
        getPresenter().refreshPestDescList();
    }

    @Override
    public void refreshComplete() {
        if (recyclerView != null) {
            recyclerView.refreshComplete();
        }
    }

    @Override
    public void showEmptyView() {
        if (statusLayout != null) {
            statusLayout.showEmptyView();
        }
    }

    @Override
    public void showLoadingView() {
        if (statusLayout != null) {
            statusLayout.showLoadingView();
        }
    }
}
