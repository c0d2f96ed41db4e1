/*
 * Home tab fragment that shows a farmland summary (land count, planted area and crop names) from
 * FarmlandViewModelG instead of a presenter. setupStatusBar binds the views, and initData creates
 * the view model and starts a load. initEvent then observes the view model's LiveData and listens
 * on RxBus; it needs the view model from initData, and its observer needs the bound views. A
 * "refresh_home" bus event reloads the data, while the two company-change events are registered
 * with empty handlers. onDestroy reports to the logging aspect and then unregisters all three bus
 * subscriptions.
 */
package com.calsalio.agriculture.clientg.home.page;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.tortanex.core.base.BaseMvpFragment;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.aop.ActivityAndFragmentLogAop;
import com.calsalio.agriculture.bean.farmland.MyFarmlandDetailBean;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.home.vm.FarmlandViewModelG;
import com.calsalio.basic.base.RxBus;
import com.calsalio.log.Logc;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;

public class FarmlandFragmentG extends BaseMvpFragment<BaseView2, BasePresenter<BaseView2>> {

    /**
     * Registration handles, kept so that onDestroy can unregister them.
     */
    private Observable<Object> switchCompanySubscription;
    private Observable<Object> companyChangeSubscription;
    private Observable<Object> refreshSubscription;

    private FarmlandViewModelG viewModel;

    private TextView villageName;
    private TextView villagePosition;

    private TextView farmlandCount;
    private TextView plantArea;
    private TextView plantCrops;

    private View emptyView;
    private View contentContainer;
    private View farmlandLayout;

    private void registerBusListeners() {
        this.switchCompanySubscription = RxBus.getInstance().register("switch_company_farm", event -> {
        });

        this.companyChangeSubscription = RxBus.getInstance().register("key_change_company_of_login", event -> {
        });
    }

    @Override
    protected BasePresenter<BaseView2> createPresenter() {
        // No presenter is created; the data comes from the view model.
        return null;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_farmland_g_layout;
    }

    @Override
    protected void initData() {
        super.initData();

        // Scoped to this fragment, so the same instance is returned while the fragment lives;
        // NewInstanceFactory builds it with its no-argument constructor.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(FarmlandViewModelG.class);
        viewModel.loadFarmland();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        registerBusListeners();

        // Bound to the fragment's lifecycle, so updates reach the views only while the fragment is
        // active.
        viewModel.getFarmlandData().observe(this, new Observer<MyFarmlandDetailBean>() {
            @Override
            public void onChanged(MyFarmlandDetailBean bean) {
                // Any update, including null, shows the farmland layout and hides the empty view.
                farmlandLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                String str = null;
                // A null summary shows "---" in all three fields.
                if (bean == null) {
                    farmlandCount.setText("---");
                    plantArea.setText("---");
                    plantCrops.setText("---");
                } else {
                    farmlandCount.setText(String.valueOf(bean.getCultivatedLandCount()));

                    // Formats to two decimals in the default locale, e.g. 12.5 becomes "12.50".
                    str = String.format("%.2f", bean.getCultivatedLandArea());
                    plantArea.setText(str);

                    // A null or empty crop name also falls back to "---".
                    if (!TextUtils.isEmpty(bean.getCropName())) {
                        plantCrops.setText(bean.getCropName());
                    } else {
                        plantCrops.setText("---");
                    }
                }
            }
        });

        // Kept so that onDestroy can unregister it by its "refresh_home" tag.
        refreshSubscription = RxBus.getInstance().register("refresh_home", event -> {
            Logc.info("mViewModel.requestMyFarmland()");
            viewModel.loadFarmland();
        });
    }

    @Override
    protected void setupStatusBar(View view) {
        super.setupStatusBar(view);

        // The empty view's tip text is set once, here.
        emptyView = view.findViewById(R.id.empty_view_container);
        ((TextView) emptyView.findViewById(R.id.no_data_tip)).setText(R.string.no_data);

        villageName = view.findViewById(R.id.village_name);
        villagePosition = view.findViewById(R.id.village_position);
        farmlandCount = view.findViewById(R.id.tv_farmland_count);
        plantArea = view.findViewById(R.id.tv_plant_area);
        plantCrops = view.findViewById(R.id.plant_crops_tv);
        contentContainer = view.findViewById(R.id.container2);
        farmlandLayout = view.findViewById(R.id.farmland_layout);
    }

    private static JoinPoint.StaticPart onDestroyJoinPoint;
    static {
        initJoinPoints();
    }

    /**
     * Builds, once for the class, the static description of onDestroy from which each call creates
     * its JoinPoint.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("FarmlandFragmentG.java", FarmlandFragmentG.class);
        onDestroyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDestroy", "com.calsalio.agriculture.clientg.home.page.FarmlandFragmentG", "", "", "", "void"), 160);
    }

    @Override
    public void onDestroy() {
        JoinPoint invocation = Factory.makeJP(onDestroyJoinPoint, this, this);
        // The logging aspect runs before the fragment's own teardown.
        ActivityAndFragmentLogAop.getInstance().beforeCompatFragmentMethod(invocation);

        super.onDestroy();

        RxBus.getInstance().unregister(this.switchCompanySubscription);
        RxBus.getInstance().unregister(this.companyChangeSubscription);
        // This subscription is unregistered with its tag; the other two are unregistered by handle
        // only.
        RxBus.getInstance().unregister("refresh_home", this.refreshSubscription);
    }
}
