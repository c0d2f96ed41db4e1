/*
 * Shows the kindergarten education service page: a header with the current organisation's avatar,
 * name and position, a four-column grid of apps, and a button that opens a popup for switching
 * kindergartens. Loading runs in stages. initData asks the presenter for teachers, and the RxBus
 * topic "update_edu_auth" delivers the auth record; only then is the org id stored and the app
 * list requested. The presenter answers through showTeachers and showApps. The stored teacher list
 * and org id are shared with the switch popup, which marks the current org and sends the chosen
 * domain back to the presenter.
 */
package com.calsalio.agriculture.clientg.family.page;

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
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.edu.adapter.EduServiceResourceAdapter;
import com.calsalio.agriculture.clientg.family.contract.EduServiceContractG;
import com.calsalio.agriculture.clientg.family.presenter.EduServicePresenterG;
import com.calsalio.agriculture.widget.ChangeKindergartenPopupWindow;
import com.calsalio.basic.base.RxBus;
import com.calsalio.module.util.Logc;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import rx.Observable;

public class EduServiceFragmentG extends BaseMvpFragment<EduServiceContractG.EduServiceView, EduServicePresenterG> implements EduServiceContractG.EduServiceView {
    private static final String TAG = EduServiceFragmentG.class.getSimpleName();

    private SmartRefreshLayout refreshLayout;
    private View contentView;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView principalView;
    private TextView changeButton;
    private RecyclerView serviceListView;
    private View emptyView;
    private ChangeKindergartenPopupWindow popupWindow;
    private EduServiceResourceAdapter adapter;
    /**
     * Set only by showTeachers, and only when at least one teacher arrives; while it stays null
     * the change button treats the page as having nothing to switch to.
     */
    private List<TeacherBean> teachers;
    /**
     * Org id from the latest non-null auth event, 0 until one arrives; passed to the popup so it
     * can tell which kindergarten is current.
     */
    private long id = 0;
    /**
     * Registration handle kept so onDestroy can unregister this same observer from the same topic.
     */
    private Observable<EduAuthBeanB> subscription;

    /**
     * Each non-null event on "update_edu_auth" refreshes the header and triggers loadApps, so the
     * app grid follows the auth record; a null event switches the page to the empty view instead.
     */
    private void initObserverData() {
        subscription = RxBus.getInstance().register("update_edu_auth", eduAuthBeanB -> {
            Logc.log(TAG, "监听数据 --> " + eduAuthBeanB);
            if (eduAuthBeanB == null) {
                showEmpty();
                return;
            }
            id = eduAuthBeanB.getOrgId();
            showAuthInfo(eduAuthBeanB);
            getPresenter().loadApps();
        });
    }

    // Fills the header with the kindergarten avatar, name and position
    private void showAuthInfo(EduAuthBeanB eduAuthBeanB) {
        EduAuthBeanB.UserInfoBean userInfo = eduAuthBeanB.getUserInfo();
        avatarView.setImageURI(userInfo.getAvatar());
        nameView.setText(eduAuthBeanB.getOrgName() == null ? "--" : eduAuthBeanB.getOrgName());
        principalView.setText(eduAuthBeanB.getPositionName() != null ? eduAuthBeanB.getPositionName() : "--");
    }

    private void destroyObserverData() {
        RxBus.getInstance().unregister("update_edu_auth", subscription);
    }

    private void showPopupWindow() {
        // The popup gets the current teacher list and org id before every show, so it reflects the
        // latest showTeachers call and auth event.
        popupWindow.setData(teachers, id);
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        // Dims the whole activity window to 30% opacity while the popup is up.
        layoutParams.alpha = 0.3f;
        getActivity().getWindow().setAttributes(layoutParams);

        View mRoot = LayoutInflater.from(getContext()).inflate(R.layout.fragment_edu_service, null);
        // Placed at the top of the screen, horizontally centred, with no offset.
        popupWindow.showAtLocation(mRoot, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void showContent() {
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    private void initEventAndData() {
        changeButton.setOnClickListener(v -> {
            // Keeps the popup closed until showTeachers has stored a non-empty list.
            if (teachers == null || teachers.size() == 0) {
                showShortToast("没有可切换的幼儿园！");
                return;
            }
            showPopupWindow();
        });
        popupWindow.setOnOrgChangeListener((View rootView, TeacherBean model, int position) -> {
            getPresenter().changeDomain(model.getDomainName());
        });
        // Refresh is disabled in setupStatusBar, so this reload of the auth record does not run
        // from a user pull unless refresh is enabled again.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getPresenter().loadAuth();
        });
        adapter.setOnItemClickListener((View view, Object object, int position) -> {
            // The adapter hands items over as Object. Each is cast to AppBean and opens its H5
            // page with no extra query params, using the resource name as the title.
            AppBean appBean = (AppBean) object;
            EduH5ActivityG.start(getActivity(), appBean.getH5ActionUrl(), null, appBean.getResourceName());

        });
    }

    @Override
    protected void initData() {
        // Only teachers are requested here; apps are requested later, from the auth event handler.
        super.initData();
        getPresenter().loadTeachers();
    }

    @Override
    protected EduServicePresenterG createPresenter() {
        return new EduServicePresenterG();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Both calls use the views, popup and adapter created in setupStatusBar, so that method
        // must already have run.
        initObserverData();
        initEventAndData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the RxBus observer so that later auth events no longer reach this fragment's
        // views.
        destroyObserverData();
    }

    @Override
    public void showApps(List<AppBean> list) {
        showContent();
        adapter.setListAll(list);
    }

    @Override
    public void showTeachers(List<TeacherBean> teacherBeans) {
        // An empty or null teacher list shows the empty view and leaves the teachers field
        // unchanged.
        if (teacherBeans == null || teacherBeans.size() <= 0) {
            showEmpty();
            return;
        }
        // With a single teacher there is nothing to switch to, so the button is hidden; nothing in
        // this class shows it again.
        if (teacherBeans.size() == 1) {
            changeButton.setVisibility(View.GONE);
        }
        showContent();
        teachers = teacherBeans;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_edu_service_g;
    }

    @Override
    protected void setupStatusBar(View view) {
        super.setupStatusBar(view);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh);
        // Both pull directions are turned off, so the refresh layout only wraps the content.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        contentView = view.findViewById(R.id.container);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.kindergarten_avatar);
        nameView = (TextView) view.findViewById(R.id.kindergarten_name);
        principalView = (TextView) view.findViewById(R.id.principal_name);
        changeButton = (TextView) view.findViewById(R.id.change_kindergarten_list);
        emptyView = view.findViewById(R.id.empty_view_container);
        serviceListView = (RecyclerView) view.findViewById(R.id.family_service_list);
        serviceListView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new EduServiceResourceAdapter(getContext());
        serviceListView.setAdapter(adapter);

        // The popup is built once here and reused by every showPopupWindow call.
        popupWindow = new ChangeKindergartenPopupWindow(getContext(), getActivity());
    }
}
