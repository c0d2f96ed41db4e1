/*
 * Shows the education service page for the signed-in organization: a header with avatar,
 * organization name and position, a four-column grid of service apps, and a popup for switching
 * kindergartens. Data arrives by two paths. initData asks the presenter for teachers, which come
 * back through showTeachers. Auth updates arrive on the RxBus "update_edu_auth" channel in
 * handleEduAuth, which fills the header and then asks the presenter for apps, which come back
 * through showApps. The stored teacher list and orgId are the state the switch popup reads, and a
 * pull-to-refresh is ended only when an auth update arrives.
 */
package com.calsalio.agriculture.clientb.family.page;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.core.base.BaseMvpFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.bean.AppBean;
import com.calsalio.agriculture.bean.edu.EduAuthBeanB;
import com.calsalio.agriculture.bean.edu.TeacherBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.home.adapter.EduServiceAppAdapter;
import com.calsalio.agriculture.clientb.family.contract.EduServiceContractB;
import com.calsalio.agriculture.clientb.family.presenter.EduServicePresenterB;
import com.calsalio.agriculture.widget.ChangeKindergartenPopupWindow;
import com.calsalio.basic.base.RxBus;
import com.calsalio.module.util.Logc;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.List;

import rx.Observable;

public class EduServiceFragmentB
        extends BaseMvpFragment<EduServiceContractB.View2, EduServicePresenterB>
        implements EduServiceContractB.View2 {

    private static final String TAG2 = EduServiceFragmentB.class.getSimpleName();
    private View container;
    private SimpleDraweeView kindergartenAvatar;
    private TextView kindergartenName;
    private TextView principalName;
    private TextView changeKindergartenButton;
    private RecyclerView familyServiceList;
    private EduServiceAppAdapter serviceAdapter;
    /**
     * Handle returned by RxBus.register. The same object is passed to unregister in onDestroy, so
     * replacing it would leave the first listener registered.
     */
    private Observable<EduAuthBeanB> authSubscription;
    /**
     * Set only by showTeachers when it receives at least one entry, and null until then, which the
     * switch button checks before opening the popup.
     */
    private List<TeacherBean> teacherList;
    /**
     * Organization id from the latest non-null auth update, handed with teacherList to the popup's
     * setData. It stays 0 until the first update arrives.
     */
    private long orgId;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private ChangeKindergartenPopupWindow popupWindow;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_edu_service_b;
    }

    @Override
    protected void setupStatusBar(View rootView) {
        super.setupStatusBar(rootView);
        refreshLayout = rootView.findViewById(R.id.smart_refresh);
        // Load-more is turned off so the layout only offers pull-to-refresh.
        refreshLayout.setEnableLoadMore(false);
        container = rootView.findViewById(R.id.container);
        kindergartenAvatar = rootView.findViewById(R.id.kindergarten_avatar);
        kindergartenName = rootView.findViewById(R.id.kindergarten_name);
        principalName = rootView.findViewById(R.id.principal_name);
        changeKindergartenButton = rootView.findViewById(R.id.change_kindergarten_list);
        emptyView = rootView.findViewById(R.id.empty_view_container);
        familyServiceList = rootView.findViewById(R.id.family_service_list);
        // Four columns per row, so eight apps fill exactly two rows.
        familyServiceList.setLayoutManager(new GridLayoutManager(getContext(), 4));

        serviceAdapter = new EduServiceAppAdapter(getContext());
        familyServiceList.setAdapter(serviceAdapter);
        popupWindow = new ChangeKindergartenPopupWindow(getContext(), getActivity());
    }

    @Override
    protected EduServicePresenterB createPresenter() {
        return new EduServicePresenterB();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        registerAuthUpdates();
        changeKindergartenButton.setOnClickListener(this::onChangeKindergartenClick);
        popupWindow.setOnOrgChangeListener(this::onOrgChanged);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        serviceAdapter.setOnItemClickListener(this::onServiceItemClick);
    }

    private void registerAuthUpdates() {
        authSubscription = RxBus.getInstance().register("update_edu_auth", this::handleEduAuth);
    }

    private void handleEduAuth(EduAuthBeanB eduAuthBean) {
        Logc.debug(TAG2, "监听数据 --> " + eduAuthBean);
        // An auth update is what ends a pull-to-refresh started by onRefresh, so the indicator is
        // stopped before the payload is checked, including when it is null.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
        // A null update hides the whole content area behind the empty view and leaves the previous
        // orgId and header text untouched.
        if (eduAuthBean == null) {
            showEmpty();
            return;
        }
        orgId = eduAuthBean.getOrgId();
        showUserInfo(eduAuthBean);
        // Apps are requested only after a non-null auth update, so the grid stays empty until one
        // arrives.
        getPresenter().loadApps();
    }

    private void showUserInfo(EduAuthBeanB authBean) {
        EduAuthBeanB.UserInfoBean userInfo = authBean.getUserInfo();
        kindergartenAvatar.setImageURI(userInfo.getAvatar());
        // Missing organization or position names show as "--" instead of blank text.
        kindergartenName.setText(authBean.getOrgName() == null ? "--" : authBean.getOrgName());
        principalName.setText(authBean.getPositionName() == null ? "--" : authBean.getPositionName());
    }

    @Override
    protected void initData() {
        super.initData();
        getPresenter().loadTeachers();
    }

    private void unregisterAuthUpdates() {
        RxBus.getInstance().unregister("update_edu_auth", authSubscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterAuthUpdates();
    }

    @Override
    public void showApps(List<AppBean> installedApps) {
        showContent();
        serviceAdapter.setListAll(installedApps);
    }

    @Override
    public void showTeachers(List<TeacherBean> teacherList) {
        // No teachers means nothing to show or switch to, so the empty view replaces the content
        // and teacherList keeps its previous value.
        if (teacherList == null || teacherList.size() <= 0) {
            showEmpty();
            return;
        }
        // With exactly one teacher there is nothing to switch to, so the button is hidden, and
        // nothing in this class makes it visible again.
        if (teacherList.size() == 1) {
            changeKindergartenButton.setVisibility(View.GONE);
        }
        showContent();
        this.teacherList = teacherList;
    }

    private void showContent() {
        emptyView.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
    }

    private void onChangeKindergartenClick(View v) {
        // Guards against a click that comes before showTeachers has stored a non-empty list.
        if (teacherList == null || teacherList.size() == 0) {
            showShortToast("没有可切换的幼儿园！");
        } else {
            // 显示切换幼儿园
            showChangeKindergartenPopup();
        }
    }

    private void showChangeKindergartenPopup() {
        popupWindow.setData(teacherList, orgId);
        // Dims the whole activity window to 30% opacity while the popup is shown. Nothing in this
        // class restores the opacity.
        WindowManager.LayoutParams lp=getActivity().getWindow().getAttributes();
        lp.alpha=0.3f;
        getActivity().getWindow().setAttributes(lp);

        View root = LayoutInflater.from(getContext()).inflate(R.layout.fragment_edu_service, null);
        popupWindow.showAtLocation(root, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void onOrgChanged(View v, TeacherBean bean, int pos) {
        // Only the chosen entry's domain name reaches the presenter; the list position is ignored.
        getPresenter().changeDomain(bean.getDomainName());
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // The refresh keeps spinning until handleEduAuth runs, because this listener never
        // finishes it itself.
        getPresenter().loadAuth();
    }

    private void onServiceItemClick(View v, Object data, int pos) {
        // The adapter passes items as Object, so the cast relies on every grid entry being an
        // AppBean, as set by showApps.
        AppBean serviceData = (AppBean) data;
        // Opens the app's H5 page with its resource name as the title and no extra parameters.
        EduH5ActivityB.launch(getActivity(), serviceData.getH5ActionUrl(), null, serviceData.getResourceName());
    }
}
