/*
 * Shows the recognition result for one pest image: the image itself and a list of matching pest
 * descriptions. launch passes the chosen image bean. initView binds the image, the list, the
 * no-data text and the status layout. initData then sets up a list without refresh or paging
 * before the base class continues. The presenter drives the screen through the view callbacks,
 * which load the image, fill the adapter or switch the status layout.
 */
package com.ixdaro.device.plantlight;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixdaro.device.R;
import com.ixdaro.device.bean.PlantLightImageBean;
import com.ixdaro.device.bean.PlantLightPestDescBean;
import com.ixdaro.device.contract.PlantLightPestDiscernContract;
import com.ixdaro.device.greenhouse2.PlantLightDiscernDescAdapter;
import com.ixdaro.device.presenter.PlantLightPestDiscernPresenter;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.view.widget.TitleView;
import com.tortanex.core.view.widget.multiplestatusview.MultipleStatusConstraintLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.IRefreshHeader;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 描述：虫害识别结果页面
 */
public class PestDiscernActivity extends BaseMvpActivity<PlantLightPestDiscernContract.PlantPestDiscernView,
        PlantLightPestDiscernContract.Presenter> implements PlantLightPestDiscernContract.PlantPestDiscernView, XRecyclerView.LoadingListener {

    /**
     * Bound in initView. Each callback checks its view for null before using it.
     */
    private SimpleDraweeView imageView;
    private XRecyclerView recyclerView;
    private TextView noDataView;
    private MultipleStatusConstraintLayout statusLayout;

    private PlantLightDiscernDescAdapter adapter;

    /**
     * Pull-to-refresh and load-more are both disabled, so the header and footer set here stay
     * idle. That is why the listener methods below have empty bodies.
     */
    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setRefreshHeader((IRefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this));
        recyclerView.setLoadingMoreFooter(new LoadingMoreFooter(this));
        adapter = new PlantLightDiscernDescAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
    }

    /**
     * The bean is passed as an extra, so it must be Parcelable or Serializable. ImageListActivity
     * calls this for item event type 2.
     */
    public static void launch(Context context, PlantLightImageBean imageBean) {
        Intent intent = new Intent(context, PestDiscernActivity.class);
        intent.putExtra("key_plant_light_image_bean", imageBean);
        context.startActivity(intent);
    }

    /**
     * Status mapping as coded: showLoading shows the error view, hideLoading the empty view,
     * showNoData the content view and showLoadingView the loading view.
     */
    @Override
    public void showLoading() {
        if (statusLayout != null) {
            statusLayout.showErrorView();
        }
    }

    @Override
    public void hideLoading() {
        if (statusLayout != null) {
            statusLayout.showEmptyView();
        }
    }

    /**
     * Treats the string as a URI and loads it into the drawee view.
     */
    @Override
    public void showError(@Nullable String error) {
        if (imageView != null) {
            imageView.setImageURI(Uri.parse(error));
        }
    }

    /**
     * The whole result list goes through setListAll. This screen has no incremental path.
     */
    @Override
    public void showPestList(List<PlantLightPestDescBean> pestDescBeans) {
        if (adapter != null) {
            adapter.setListAll(pestDescBeans);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_plant_light_pest_discern;
    }

    /**
     * Order matters. The adapter has to exist before the base class's data setup, because
     * showPestList skips its work while adapter is null.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        initRecycler();
        super.initData(savedInstanceState);
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        titleView.setBackgroundColor(getResources().getColor(R.color.color_0EC588));
        titleView.setTitleText(R.string.str_discern_result);
        titleView.setTitleTextColor(R.color.white);
        titleView.setLeftIcon(R.mipmap.ic_arrow_left_white);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        imageView = rootView.findViewById(R.id.sdv_activity_plant_light_pest_discern_image);
        recyclerView = rootView.findViewById(R.id.rcv_activity_plant_light_pest_discern_result);
        noDataView = rootView.findViewById(R.id.tv_activity_plant_light_pest_discern_result_no_data);
        statusLayout = rootView.findViewById(R.id.msc_activity_plant_light_pest_discern);
    }

    @Override
    protected PlantLightPestDiscernContract.Presenter createPresenter() {
        return new PlantLightPestDiscernPresenter();
    }

    /**
     * Required by LoadingListener. Both gestures are disabled in initRecycler, so this and
     * onRefresh stay empty.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void showNoData() {
        if (statusLayout != null) {
            statusLayout.showContentView();
        }
    }

    @Override
    public void showLoadingView() {
        if (statusLayout != null) {
            statusLayout.showLoadingView();
        }
    }
}
