/*
 * Shows one selected person's profile card above a four-column grid of service menu items.
 * initData asks the presenter for the list of people. showOldMen displays the first person and
 * calls switchGuardian with that person's ID card number, and the menu result comes back through
 * showMenus. currentIdCard is the shared selection: showOldMan and popup choices set it, and
 * pull-to-refresh reuses it. Views are found in setupStatusBar, and initEvent attaches listeners
 * to them, so initEvent relies on that method having run first.
 */
package com.calsalio.agriculture.clientc.family.page;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.core.base.BaseMvpFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.bean.MenuBean;
import com.calsalio.agriculture.bean.oldage.OldManBean;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.family.adapter.EduServiceMenuAdapter;
import com.calsalio.agriculture.clientc.family.contract.ElderlyCareServiceContract;
import com.calsalio.agriculture.clientc.family.presenter.ElderlyCareServicePresenter;
import com.calsalio.agriculture.widget.ChangeOldManPopupWindow;
import com.calsalio.agriculture.widget.EmergencyCallDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.List;

public class ElderlyCareServiceFragment extends BaseMvpFragment<ElderlyCareServiceContract.View2, ElderlyCareServicePresenter> implements ElderlyCareServiceContract.View2 {
    private static final String TAG7 = ElderlyCareServiceFragment.class.getSimpleName();
    private RecyclerView serviceList;
    private TextView changeOldManView;
    private View emptyViewContainer;
    private View container;
    private EduServiceMenuAdapter serviceAdapter;
    private TextView nursingHomeNameView;
    private TextView oldManAgeView;
    private TextView oldManNameView;
    private SimpleDraweeView userAvatar;
    private ChangeOldManPopupWindow changeOldManPopup;
    private SmartRefreshLayout refreshLayout;
    private List<OldManBean> oldManList;
    private String currentIdCard;
    private EmergencyCallDialog emergencyCallDialog;

    /**
     * The popup receives the full list and the current ID card number. The window is dimmed to 0.3
     * alpha and the popup is shown at the top centre of the decor view.
     */
    private void showOldManPopup() {
        changeOldManPopup.setData(oldManList, currentIdCard);
        WindowManager.LayoutParams wl = getActivity().getWindow().getAttributes();
        wl.alpha = 0.3f;
        getActivity().getWindow().setAttributes(wl);
        View rootView = getActivity().getWindow().getDecorView();
        changeOldManPopup.showAtLocation(rootView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void onChangeOldManClick(View v) {
        // With no loaded people, or an empty list, the popup is not shown and a toast is shown
        // instead.
        if (oldManList == null || oldManList.size() == 0) {
            showShortToast("没有可切换的老人！");
            return;
        }
        showOldManPopup();
    }

    /**
     * 切换老人以后将更新服务列表
     */
    private void onOldManChanged(View view, OldManBean oldManBean, int position) {
            // Looks up the person by position in oldManList instead of using the passed bean.
            // position must therefore be a valid index in the same order as the list given to the
            // popup.
            if (oldManList != null && oldManList.size() > 0) {
                showOldMan(oldManList.get(position));
                currentIdCard = oldManList.get(position).getIdCardNO();
                // Asks for the menus of the newly chosen person. The grid updates when showMenus
                // is called back.
                getPresenter().switchGuardian(currentIdCard);
            }
    }


    private void onRefresh(RefreshLayout refreshlayout) {
        // Reloads menus for the current selection. If no person has been loaded yet, currentIdCard
        // is still null and null is passed.
        getPresenter().switchGuardian(currentIdCard);
    }

    private void onServiceItemClick(View view, Object item, int pos) {

        MenuBean menuBean = (MenuBean) item;
        // Params is passed as null, so ElderlyCareH5Activity loads the action URL without
        // appending navBarHeight or other query parameters.
        ElderlyCareH5Activity.start(getContext(), menuBean.getActionUrl(), null, menuBean.getName());


    }

    @Override
    protected ElderlyCareServicePresenter createPresenter() {
        return new ElderlyCareServicePresenter();
    }

    @Override
    protected void initData() {
        super.initData();
        getPresenter().loadOldMen();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        changeOldManView.setOnClickListener(this::onChangeOldManClick);
        changeOldManPopup.setOnOldManChangeListener(this::onOldManChanged);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        serviceAdapter.setOnItemClickListener(this::onServiceItemClick);
    }

    @Override
    public void showMenus(List<MenuBean> menuBeanList) {
        // showMenus also answers the initial load and person switches. The refresh is finished
        // only when a pull-to-refresh is actually running.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
        serviceAdapter.setListAll(menuBeanList);
    }

    @Override
    public void showOldMen(List<OldManBean> oldManBeans) {
        // The first person is the default selection. For an empty or null list, only the empty
        // view is made visible, and the container keeps its layout visibility.
        if (null != oldManBeans && oldManBeans.size() > 0) {
            getPresenter().switchGuardian(oldManBeans.get(0).getIdCardNO());
            container.setVisibility(View.VISIBLE);
            oldManList = oldManBeans;
            showOldMan(oldManBeans.get(0));
        } else {
            emptyViewContainer.setVisibility(View.VISIBLE);
        }
    }

    private void showOldMan(OldManBean oldManBean) {
            currentIdCard = oldManBean.getIdCardNO();
            userAvatar.setImageURI(oldManBean.getPortraitUrl());
            // Missing name, service centre name and age are shown as "--".
            oldManNameView.setText(oldManBean.getOldManName() == null?"--":oldManBean.getOldManName());
            List<OldManBean.OrgBean> orgBeans = oldManBean.getOrgVOList();
            // Only the first organisation is shown, and a null first entry counts as none.
            if (orgBeans != null && orgBeans.size() > 0 && orgBeans.get(0) != null) {
                nursingHomeNameView.setText(orgBeans.get(0).getServiceCenterName() == null?"--": orgBeans.get(0).getServiceCenterName());
            }else {
                nursingHomeNameView.setText("--");
            }
            oldManAgeView.setText(oldManBean.getAge() == null? "--" : oldManBean.getAge());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_elderly_care_service;
    }

    @Override
    protected void setupStatusBar(View rootView) {
        super.setupStatusBar(rootView);
        refreshLayout = rootView.findViewById(R.id.smart_refresh);
        refreshLayout.setEnableLoadMore(false);
        container = rootView.findViewById(R.id.container);
        changeOldManView = rootView.findViewById(R.id.change_baby_list);
        emptyViewContainer = rootView.findViewById(R.id.empty_view_container);
        userAvatar = rootView.findViewById(R.id.user_avatar);
        oldManNameView = rootView.findViewById(R.id.old_man_name);
        nursingHomeNameView = rootView.findViewById(R.id.nursing_home_name);
        oldManAgeView = rootView.findViewById(R.id.old_man_age);
        serviceList = rootView.findViewById(R.id.family_service_list);
        // The grid has four items per row.
        serviceList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        serviceAdapter = new EduServiceMenuAdapter(getContext());
        serviceList.setAdapter(serviceAdapter);
        changeOldManPopup = new ChangeOldManPopupWindow(getContext(), getActivity());
    }
}
