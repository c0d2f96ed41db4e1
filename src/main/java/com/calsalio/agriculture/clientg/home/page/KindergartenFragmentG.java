/*
 * Lists the kindergartens of one organisation, without a presenter. The organisation id comes from
 * "update_edu_auth" events on RxBus, and each event stores the id and asks the view model to load.
 * A "refresh_home" event reloads with the stored id. The observer shows the empty view for an
 * empty result, and otherwise shows only the items whose orgId equals the stored id.
 */
package com.calsalio.agriculture.clientg.home.page;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.core.base.BaseMvpFragment;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.adapter.KindergartenAdapter;
import com.calsalio.agriculture.bean.edu.EduAuthBeanB;
import com.calsalio.agriculture.bean.edu.KindergartenBean;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.home.vm.KindergartenViewModelG;
import com.calsalio.basic.base.RxBus;
import com.calsalio.log.Logc;
import com.videogo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import rx.Observable;

public class KindergartenFragmentG extends BaseMvpFragment<BaseView2, BasePresenter<BaseView2>> {

    private static final String TAG = KindergartenFragmentG.class.getSimpleName();
    private View emptyView;
    private RecyclerView kindergartenList;
    private KindergartenAdapter kindergartenAdapter;
    private KindergartenViewModelG viewModel;
    private Observable<Object> refreshSubscription;
    private Observable<EduAuthBeanB> eduAuthSubscription;
    /**
     * Null until the first "update_edu_auth" event, and onRefreshHome skips loading while it is
     * null.
     */
    private Long orgId;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_kindergarten_g_layout;
    }

    @Override
    protected void setupStatusBar(View view) {
        super.setupStatusBar(view);
        emptyView = view.findViewById(R.id.empty_view_container);
        TextView emptyText = emptyView.findViewById(R.id.no_data_tip);
        emptyText.setText(R.string.no_data);

        kindergartenList = view.findViewById(R.id.kindergarten_list);
        kindergartenList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        kindergartenAdapter = new KindergartenAdapter(getContext());
        kindergartenList.setAdapter(kindergartenAdapter);
    }

    @Override
    protected BasePresenter<BaseView2> createPresenter() {
        // No presenter is used; all data comes from the view model.
        return null;
    }

    @Override
    protected void initData() {
        super.initData();
        // Created here so that initEvent, which runs after it, can observe the view model.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(KindergartenViewModelG.class);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The subscription is kept so onDestroy can unregister it.
        eduAuthSubscription = RxBus.getInstance().register("update_edu_auth", this::onEduAuthUpdated);
        viewModel.getKindergartenData().observe(this, new Observer<List<KindergartenBean>>() {
            private boolean isOrgMatch(KindergartenBean e) {
                return e.getOrgId() == orgId;
            }

            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onChanged(List<KindergartenBean> o) {
                // A null or empty result hides the list and shows the "no data" text.
                if (CollectionUtil.isEmpty(o)) {
                    kindergartenList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                } else {
                    emptyView.setVisibility(View.GONE);
                    kindergartenList.setVisibility(View.VISIBLE);

                    List<KindergartenBean> list = new ArrayList<>();
                    // On API 24 and above the filter uses a stream, and on older versions a loop
                    // does the same orgId check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        list  =  o.stream().filter(e -> isOrgMatch(e)).collect(Collectors.toList());
                    } else {
                        for (KindergartenBean item : o) {
                            if (item.getOrgId() == orgId) {
                                list.add(item);
                            }
                        }
                    }

                    // The view cache is sized to the filtered list, so every row stays cached.
                    kindergartenList.setItemViewCacheSize(list.size());
                    kindergartenAdapter.setListAll(list);
                }
            }
        });

        refreshSubscription = RxBus.getInstance().register("refresh_home", this::onRefreshHome);
    }

    private void onRefreshHome(Object o) {
        if (orgId != null) {
            // "" + orgId turns the id into the string the view model takes.
            viewModel.loadKindergartens("" + orgId);
        }
    }

    private void onEduAuthUpdated(EduAuthBeanB eduAuthBean) {
        Logc.debug(TAG, "监听数据 --> " + eduAuthBean);
        orgId = eduAuthBean.getOrgId();
        Logc.debug(TAG, "B端orgId ==> " + orgId);
        viewModel.loadKindergartens("" + orgId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both keys are unregistered with the same Observables that initEvent registered.
        RxBus.getInstance().unregister("update_edu_auth", eduAuthSubscription);
        RxBus.getInstance().unregister("refresh_home", refreshSubscription);
    }
}
