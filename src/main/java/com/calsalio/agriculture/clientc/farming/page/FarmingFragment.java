/*
 * Shows a four-column grid of farming shortcuts and opens the matching screen when one is tapped.
 * setupStatusBar creates the grid and its adapter. initData then asks FarmPresenter for the items
 * the account may see and hands them to the adapter. A tap first checks that the user is logged
 * in, then switches on the item's numeric id. The ids are the same ones FarmPresenter gives to
 * each item, so the two files must be changed together.
 */
package com.calsalio.agriculture.clientc.farming.page;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tortanex.core.base.BaseMvpFragment;
import com.tortanex.core.login.CheckLoginManager;
import com.calsalio.agriculture.bean.WebParamsBean;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.farm.adapter.FarmItemAdapter;
import com.calsalio.agriculture.clientc.farming.bean.FarmItemBean;
import com.calsalio.agriculture.clientc.farming.contract.FarmContract;
import com.calsalio.agriculture.clientc.farming.presenter.FarmPresenter;
import com.calsalio.agriculture.map.page.MapViewerManageActivity;
import com.calsalio.agriculture.page.WebCommonActivity;
import com.calsalio.agriculture.service.IFarmService;
import com.calsalio.agriculture.utils.CityUtil;
import com.calsalio.agriculture.utils.HostUtil;
import com.calsalio.identify.ui.activity.PestIdentificationActivity;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;

import java.util.List;

public class FarmingFragment extends BaseMvpFragment<FarmContract.FarmView, FarmPresenter> implements FarmContract.FarmView {

    /**
     * Created in setupStatusBar and used by initData, so initData depends on setupStatusBar having
     * already run; otherwise this field is still null.
     */
    private FarmItemAdapter farmAdapter;


    @Override
    protected FarmPresenter createPresenter() {
        return new FarmPresenter();
    }


    @Override
    protected void initData() {
        super.initData();
        // The list can be empty when the account has none of the menus, which leaves the grid
        // blank.
        List<FarmItemBean> farmItems = getPresenter().buildFarmItems();
        farmAdapter.setListAll(farmItems);
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_farm_layout;
    }

    @Override
    protected void setupStatusBar(View rootView) {
        super.setupStatusBar(rootView);
        RecyclerView recyclerView = rootView.findViewById(R.id.farm_recyclerview);
        // Four items per row: with six items the grid shows one full row and then two items on the
        // second row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        farmAdapter = new FarmItemAdapter(getContext());
        recyclerView.setAdapter(farmAdapter);
        initItemClickListener();
    }

    private void initItemClickListener() {
        farmAdapter.setOnItemClickListener((RecyclerItemListeners.OnItemClickListener<FarmItemBean>) (view, data, position) ->
                onFarmItemClick(view, data, position));
    }

    /**
     * Dispatches on data.getId() rather than on position, so the order in which the presenter
     * lists items does not affect which screen opens.
     */
    private void onFarmItemClick(View view, FarmItemBean data, int position) {
        // Every tap needs a logged-in user; otherwise it only opens the login flow and returns, so
        // the tapped screen is not opened afterwards.
        if (!CheckLoginManager.getInstance().isLogin()) {
            CheckLoginManager.getInstance().toLogin(getContext());
            return;
        }

        // Ids with no case here do nothing when tapped.
        switch (data.getId()) {
            case 0:
                // 气象预警
                String apiUrl = HostUtil.INSTANCE.getBaseUrl();
                String cityCode = CityUtil.getCityCode();
                WebParamsBean warning = new WebParamsBean.Builder()
                        .setTitle(getString(R.string.str_meteorological_disaster))
                        .setShowTitleBar(true)
                        .setUrl(apiUrl + "/meteorological/warning?city=" + cityCode)
                        .build();
                WebCommonActivity.launch(getActivity(), warning);
                break;

            case 1:
                // 作物百科
                String hostUrl = HostUtil.INSTANCE.getBaseUrl();
                WebParamsBean webParamsBean = new WebParamsBean.Builder()
                        .setTitle(getString(R.string.str_crop_encyclopedia))
                        .setShowTitleBar(true)
                        .setUrl(hostUrl + "/platformAdmin/agricuture/cropwiki")
                        .build();
                WebCommonActivity.launch(getActivity(), webParamsBean);
                break;

            case 3:
                // Id 3 is the recognition item; the string argument sets which mode the
                // identification screen opens in.
                PestIdentificationActivity.launch(getContext(), "IDENTIFICATION_DISEASES");
                break;

            case 5:
                // Gets the farm service through ARouter instead of calling a class directly; the
                // presenter gives id 5 to the specialist inquiry item.
                ARouter
                        .getInstance()
                        .navigation(IFarmService.class)
                        .startFarmPage(getContext());
                break;

            case 6:
                // 问答
                ARouter
                        .getInstance()
                        .navigation(IFarmService.class)
                        .startFarmManager(getContext());
                break;

            case 10:
                // Id 10 is the arable land item from the presenter; it opens the map manager with
                // 0 as its second argument.
                MapViewerManageActivity.start(getContext(), 0);
                break;

            case 7:
                // Opens the same identification screen as case 3, but in the image upload mode.
                PestIdentificationActivity.launch(getContext(), "IMAGE_UPLOAD");
                break;
        }
    }


}
