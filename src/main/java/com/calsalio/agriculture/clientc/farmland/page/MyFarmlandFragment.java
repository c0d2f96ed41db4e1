/*
 * Shows a one-row summary of the user's farmland, or an empty placeholder. MyFarmlandPresenter
 * loads the data and calls back showFarmland or showEmptyView. Both methods switch between the
 * list and the placeholder, so only one is visible at a time. A "refresh_home" event on RxBus
 * triggers another load. The listener is registered in initEvent and unregistered in onDestroy
 * under the same key.
 */
package com.calsalio.agriculture.clientc.farmland.page;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.core.base.BaseMvpFragment;
import com.calsalio.agriculture.bean.farmland.MyFarmlandBean;
import com.calsalio.agriculture.bean.farmland.MyFarmlandDetailBean;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.farmland.adapter.MyFarmlandAdapter;
import com.calsalio.agriculture.clientc.farmland.presenter.MyFarmlandPresenter;
import com.calsalio.basic.base.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class MyFarmlandFragment extends BaseMvpFragment<MyFarmlandContract.MyFarmlandView, MyFarmlandPresenter> implements MyFarmlandContract.MyFarmlandView {

    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * Kept so onDestroy can unregister exactly this subscription.
     */
    private Observable<Object> refreshObservable;
    private MyFarmlandAdapter farmlandAdapter;

    @Override
    protected MyFarmlandPresenter createPresenter() {
        return new MyFarmlandPresenter();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        refreshObservable = RxBus.getInstance().register("refresh_home", event -> onRefreshEvent(event));
    }

    /**
     * The event's payload is ignored; any "refresh_home" event causes a full reload.
     */
    private void onRefreshEvent(Object event) {
        presenter.loadFarmland();
    }

    @Override
    public void showFarmland(MyFarmlandDetailBean farmlandBean) {
        // The detail is turned into a single row. A null detail gives an empty list, yet the list
        // view is still shown instead of the placeholder.
        List<MyFarmlandBean> list = new ArrayList<>();
        if(farmlandBean != null){
            MyFarmlandBean bean = new MyFarmlandBean();
            bean.setArea(farmlandBean.getCultivatedLandArea());
            bean.setCount(farmlandBean.getCultivatedLandCount());
            StringBuilder builder = new StringBuilder();
            if(farmlandBean.getFarmlandCropList() != null) {
                // Crop names are joined with "、" and no separator is added after the last one:
                // ["Rice", "Wheat"] becomes "Rice、Wheat". A null crop list gives an empty string.
                for (int i = 0; i < farmlandBean.getFarmlandCropList().size(); i++) {
                    builder.append(farmlandBean.getFarmlandCropList().get(i).getCropName());
                    if (i < farmlandBean.getFarmlandCropList().size() - 1) {
                        builder.append("、");
                    }
                }
            }
            bean.setCrops(builder.toString());
            list.add(bean);
        }
        // Undoes any earlier showEmptyView, so the list reappears after a successful refresh.
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        farmlandAdapter.setListAll(list);
    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_myfarmland_layout;
    }

    @Override
    protected void setupStatusBar(View rootView) {
        super.setupStatusBar(rootView);
        // These views must exist before either show method is called, since both use them without
        // a null check.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_farmland_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        farmlandAdapter = new MyFarmlandAdapter(getContext());
        recyclerView.setAdapter(farmlandAdapter);
        emptyView = rootView.findViewById(R.id.empty_view_container);
        TextView textView = emptyView.findViewById(R.id.no_data_tip);
        // The placeholder text is set in code, so the layout's own tip text is replaced.
        textView.setText("暂无地块");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister("refresh_home", refreshObservable);

    }
}
