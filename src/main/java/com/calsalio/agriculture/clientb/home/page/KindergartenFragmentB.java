/*
 * Shows the kindergartens that belong to the org id carried by the latest "update_edu_auth" bus
 * event. initData creates the view model, setupStatusBar binds the list and empty views, and
 * initEvent subscribes to two bus keys and observes the view model's list, so the view model must
 * exist before initEvent runs. An auth event stores its org id and starts a load, and
 * "refresh_home" repeats that load once an org id is known. Each published list is filtered to the
 * stored org id and given to the adapter, or the empty view is shown instead.
 */
package com.calsalio.agriculture.clientb.home.page;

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
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.home.vm.KindergartenViewModelB;
import com.calsalio.basic.base.RxBus;
import com.calsalio.log.Logc;
import com.videogo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import rx.Observable;

/**
 * 幼儿园：
 * ｜幼儿园列表
 *
 */
public class KindergartenFragmentB extends BaseMvpFragment<BaseView2, BasePresenter<BaseView2>> {
    private static final String TAG5 = "KindergartenFragmentB";
    private KindergartenViewModelB viewModel;
    private RecyclerView recyclerView;
    private KindergartenAdapter adapter;

    private Observable<EduAuthBeanB> eduAuthSubscription;
    private Observable<Object> refreshSubscription;
    private View emptyView;
    /**
     * Org id from the last auth event; it stays null until one arrives, and onRefreshHome relies
     * on that to skip loading.
     */
    private Long orgId;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_kindergarten_b_layout;
    }

    @Override
    protected void initData() {
        super.initData();
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(KindergartenViewModelB.class);
    }

    @Override
    protected void setupStatusBar(View rootView) {
        super.setupStatusBar(rootView);
        emptyView = rootView.findViewById(R.id.empty_view_container);
        TextView noDataTip = emptyView.findViewById(R.id.no_data_tip);
        noDataTip.setText(R.string.no_data);

        recyclerView = rootView.findViewById(R.id.kindergarten_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new KindergartenAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The bus returns an Observable handle, which onDestroy passes back to unregister under
        // the same key.
        eduAuthSubscription = RxBus.getInstance().register("update_edu_auth", this::onEduAuthUpdated);
        // 监听数据源
        viewModel.getKindergartenData().observe(this, new Observer<List<KindergartenBean>>() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onChanged(List<KindergartenBean> kindergartenBeans) {
                // The view model publishes null when there is no teacher token or the request
                // fails, so this branch covers those cases as well as an empty list.
                if (CollectionUtil.isEmpty(kindergartenBeans)) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                // Visibility is switched before filtering, so a list whose items all belong to
                // other orgs still shows the list and not the empty view: 3 items, none with org
                // id 5, leave the adapter with 0 rows and the empty view hidden.
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // 数据过滤
                List<KindergartenBean> data = new ArrayList<>();
                // Streams need API level N, so older devices use the loop, which keeps the same
                // items.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    data = kindergartenBeans.stream().filter(kindergartenBean -> isCurrentOrg(kindergartenBean)).collect(Collectors.toList());
                } else {
                    for (KindergartenBean bean : kindergartenBeans) {
                        if (bean.getOrgId() == orgId) {
                            data.add(bean);
                        }
                    }
                }
                // The cache size matches the row count, so every row view stays cached once it has
                // been built: 12 items give a cache of 12.
                recyclerView.setItemViewCacheSize(data.size());
                adapter.setListAll(data);
            }

            private boolean isCurrentOrg(KindergartenBean kindergartenBean) {
                return kindergartenBean.getOrgId() == orgId.longValue();
            }
        });
        refreshSubscription = RxBus.getInstance().register("refresh_home", this::onRefreshHome);
    }

    private void onRefreshHome(Object data) {
        // A refresh that comes before the first auth event has no org to load for and does
        // nothing.
        if (orgId != null) {
            viewModel.loadKindergartens("" + orgId);
        }
    }

    private void onEduAuthUpdated(EduAuthBeanB authBean) {
        Logc.debug(TAG5, "监听数据 --> " + authBean);
        // Replaces any earlier org id; the next list the view model publishes is filtered against
        // this value.
        orgId = authBean.getOrgId();
        Logc.debug(TAG5, "B端orgId ==> " + orgId);
        //加载幼儿园内容
        viewModel.loadKindergartens("" + orgId);
    }

    @Override
    protected BasePresenter<BaseView2> createPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both handles taken in initEvent, each under the key it was registered with.
        RxBus.getInstance().unregister("update_edu_auth", eduAuthSubscription);
        RxBus.getInstance().unregister("refresh_home", refreshSubscription);
    }
}
