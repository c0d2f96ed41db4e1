/*
 * Shows the current child's profile and a four-column grid of school apps, and lets the user
 * switch between children. Data arrives through the presenter and through RxBus. initData asks for
 * identities, which come back through showBabies. An "update_edu_auth" event carries the
 * authorization, fills in the student and asks for apps, which arrive in showApps. Pull-to-refresh
 * reloads identities and organisation apps, and a "login_success" event reloads organisation apps.
 * Listeners are registered in initEvent and released in onDestroy. Views are looked up in
 * setupStatusBar, so every later method relies on that having run first.
 */
package com.calsalio.agriculture.clientc.family.page;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.core.base.BaseMvpFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.bean.AppBean;
import com.calsalio.agriculture.bean.edu.BabyBean;
import com.calsalio.agriculture.bean.edu.EduAuthBean;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.family.adapter.EduServiceAppAdapter;
import com.calsalio.agriculture.clientc.family.contract.EduServiceContract;
import com.calsalio.agriculture.clientc.family.presenter.EduServicePresenter;
import com.calsalio.agriculture.widget.ChangeChildPopupWindow;
import com.calsalio.basic.base.RxBus;
import com.calsalio.module.util.Logc;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

/**
 * 对应UI：综合tab--->
 */
public class EduServiceFragment extends BaseMvpFragment<EduServiceContract.View2, EduServicePresenter>
        implements EduServiceContract.View2 {

    private SmartRefreshLayout refreshLayout;
    private View contentView;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView schoolView;
    private TextView ageView;
    private TextView changeBabyButton;
    private RecyclerView serviceList;
    private View emptyView;

    private ChangeChildPopupWindow childPopup;
    private EduServiceAppAdapter appAdapter;
    private List<BabyBean> babies;
    /**
     * This holds the id of the student shown on screen. It is set on each authorization update and
     * handed to the switch popup.
     */
    private long studentId;

    /**
     * The observable is kept so that the same instance can be passed back to RxBus when
     * unregistering.
     */
    private Observable<EduAuthBean> authObservable;

    private static final String logTag = EduServiceFragment.class.getSimpleName();

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_edu_service;
    }

    @Override
    protected void setupStatusBar(View rootView) {
        super.setupStatusBar(rootView);
        refreshLayout = rootView.findViewById(R.id.smart_refresh);
        // Only pull-down refresh is used. Loading more is switched off because the app list is
        // replaced as a whole.
        refreshLayout.setEnableLoadMore(false);

        contentView = rootView.findViewById(R.id.container);
        avatarView = rootView.findViewById(R.id.user_avatar);
        nameView = rootView.findViewById(R.id.baby_name);
        schoolView = rootView.findViewById(R.id.baby_school_name);
        ageView = rootView.findViewById(R.id.baby_age);
        changeBabyButton = rootView.findViewById(R.id.change_baby_list);
        emptyView = rootView.findViewById(R.id.empty_view_container);

        //学校应用
        serviceList = rootView.findViewById(R.id.family_service_list);
        // Apps are laid out four per row.
        serviceList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        serviceList.setAdapter(appAdapter = new EduServiceAppAdapter(getContext()));

        // The popup is built once and reused. Its data is refreshed each time it is shown.
        childPopup = new ChangeChildPopupWindow(getContext(), getActivity());
    }

    @Override
    protected void initData() {
        super.initData();
        getPresenter().loadIdentities();
    }

    @Override
    protected EduServicePresenter createPresenter() {
        return new EduServicePresenter();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        registerRxEvents();

        changeBabyButton.setOnClickListener(v -> {
            //切换宝宝
            if (babies != null && babies.size() != 0) {
                showChildPopup();
            } else {
                showShortToast("没有可切换的宝宝！");
            }
        });

        childPopup.setOnBabyChangeListener((view, baby, position) -> {
            //切换宝宝
            getPresenter().changeIdentity(baby.getDomainName(), 2, baby.getStudentId());
        });

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // A refresh reloads both the identities and the organisation apps. The spinner is
            // stopped in showBabies or onAuthUpdated.
            getPresenter().loadIdentities();
            getPresenter().loadOrgApps();
        });

        appAdapter.setOnItemClickListener((view, item, position) -> {
            AppBean data = item;
            // Apps open in the web page with no extra params. The app's resource name becomes the
            // page title.
            EduH5Activity.start(getActivity(), data.getH5ActionUrl(), null, data.getResourceName());
        });
    }

    private void showChildPopup() {
        // The popup receives the current list together with the id of the student on screen.
        childPopup.setData(babies, studentId);
        WindowManager.LayoutParams params;
        params = getActivity().getWindow().getAttributes();
        // The host window is dimmed to 30% opacity while the popup is shown.
        params.alpha = 0.3f;// 亮度
        getActivity().getWindow().setAttributes(params);

        childPopup.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.TOP, 0, 0);
    }

    /**
     * The student and the organisation name come from the authorization. Missing names show "--".
     * An age of 0 is treated as unknown and worked out from the birthday instead.
     */
    private void bindStudentInfo(EduAuthBean authBean) {
        EduAuthBean.StudentBean studentBean = authBean.getStudent();

        avatarView.setImageURI(studentBean.getAvatar());
        nameView.setText(studentBean.getStudentName() == null ? "--" : studentBean.getStudentName());
        String schoolName = authBean.getOrgName() != null ?
                authBean.getOrgName() : "--";
        schoolView.setText(schoolName);
        if (studentBean.getAge() == 0) {
            String ageStr = calculateAge(studentBean);
            ageView.setText(ageStr);
        } else {
            ageView.setText(studentBean.getAge() + "岁");
        }
    }

    @NotNull
    private String calculateAge(EduAuthBean.StudentBean studentBean) {
        //根据宝宝的出生日期计算当前的年龄
        String ageStr;
        // The current date is formatted as "yyyy-MM-dd" so it can be split the same way as the
        // birthday.
        String nowDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        Logc.log(logTag, "当前日期 --> " + nowDate);

        String[] nowDateSplit = nowDate.split("-");
        String[] birthdaySplit = studentBean.getBirthday().split("-");
        int nowYear = Integer.parseInt(nowDateSplit[0]);
        int nowMonth = Integer.parseInt(nowDateSplit[1]);
        int studentBornYear = Integer.parseInt(birthdaySplit[0]);
        int studentBornMonth = Integer.parseInt(birthdaySplit[1]);
        if (nowMonth < studentBornMonth) {
            nowMonth += 12;
            ageStr = (nowYear - 1 - studentBornYear) + "岁"
                    + (nowMonth - studentBornMonth) + "个月";
        } else {
            ageStr = (nowYear - studentBornYear) + "岁"
                    + (nowMonth - studentBornMonth) + "个月";
        }
        return ageStr;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // RxBus listeners are removed when the fragment is destroyed, so later events do not reach
        // a dead fragment.
        unregisterRxEvents();
    }

    private void registerRxEvents() {
        // Every authorization update, including a null one, is sent to onAuthUpdated.
        authObservable = RxBus
                .getInstance()
                .register("update_edu_auth", authBean -> {
                    onAuthUpdated(authBean);
                });

        // The login listener is registered under this class, so unregister(getClass()) can remove
        // it.
        RxBus.getInstance().register("login_success", o -> onLoginSuccess(o), getClass());
    }

    private void onLoginSuccess(Object o) {
        Logc.log("===>>> EduServiceFragment login success");
        //拉取学校应用
        getPresenter().loadOrgApps();
    }

    private void unregisterRxEvents() {
        RxBus.getInstance().unregister("update_edu_auth", authObservable);
        RxBus.getInstance().unregister(getClass());
    }

    private void onAuthUpdated(EduAuthBean authBean) {
        Logc.log(logTag, "监听数据 --> " + authBean);
        // The spinner is stopped before the null check, so it also stops when the authorization is
        // missing.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
        if (authBean == null) {
            showEmpty();
            return;
        }
        // studentId is only updated for a non-null authorization, so the popup keeps marking the
        // last known student.
        studentId = authBean.getStudent().getStudentId();
        //刷新学生信息
        bindStudentInfo(authBean);
        //拉取学校应用
        getPresenter().loadApps();
    }

    @Override
    public void showApps(List<AppBean> appList) {
        showContent();
        appAdapter.setListAll(appList);
    }

    @Override
    public void showBabies(List<BabyBean> babies) {
        // An identity result also ends a pull-to-refresh that is in progress.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
        // An empty or missing list shows the empty state. The earlier babies list is kept.
        if (babies == null || babies.size() == 0) {
            showEmpty();
            return;
        }
        if (babies.size() == 1) {
            //只有这一个宝宝，不必支持切换了
            changeBabyButton.setVisibility(View.GONE);
        }
        showContent();
        // The list is stored only when it has entries. The switch button and popup read it from
        // here.
        this.babies = babies;
    }

    private void showContent() {
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }
}
