/*
 * Builds the personal centre screen. It has a header with avatar, name and phone, and a column of
 * entries that open settings, feedback, questions, organisations, the exposure record, sessions
 * and the main service page. setupStatusBar binds the views and decides from the account's roles
 * and menu rules which entries show. initEvent then wires each entry to its opener, while
 * loginSuccess, setEventRecordVisible and clearUserInfo update the shown data.
 */
package com.calsalio.agriculture.clientb.user.page;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tortanex.core.base.BaseMvpFragment;
import com.tortanex.core.view.widget.ItemView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.bean.WebParamsBean;
import com.calsalio.agriculture.bean.auth.AccountMenuData;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.user.contract.UserCenterContractB;
import com.calsalio.agriculture.clientb.user.presenter.UserCenterPresenterB;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.agriculture.page.WebCommonActivity;
import com.calsalio.agriculture.population.PopulationBean;
import com.calsalio.agriculture.population.PopulationHelper;
import com.calsalio.agriculture.service.IClientCService;
import com.calsalio.agriculture.service.ILoginService;
import com.calsalio.agriculture.service.ISettingService;
import com.calsalio.agriculture.utils.HostUtil;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.log.Logc;

import java.util.ArrayList;

/**
 * 用户中心界面B端
 */
public class UserCenterFragmentB extends BaseMvpFragment<UserCenterContractB.UserCenterView, UserCenterPresenterB>
        implements UserCenterContractB.UserCenterView {
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView mobileView;
    /**
     * Visible only when the account holds more than one role.
     */
    private View changeIdentityBtn;
    private ConstraintLayout headerLayout;

    /**
     * Its visibility is set only through setEventRecordVisible and not by the menu checks.
     */
    private ItemView eventRecordItem;
    private ItemView devicesItem;
    private ItemView mechanismItem;
    private ItemView questionItem;
    private ItemView feedbackItem;
    private ItemView settingItem;
    private ItemView partakeItem;

    /**
     * 跳转反馈页面
     */
    private void startFeedback(View v) {
        ARouter.getInstance().navigation(ISettingService.class).startFeedbackActivity(hostActivity, new ArrayList<>());
    }

    private void openSetting(View v) {
        ARouter.getInstance().navigation(ISettingService.class).startSettingPage(hostActivity);
    }

    /**
     * Does nothing if the fragment is no longer attached to an activity.
     */
    private void openPartake(View v) {
        if (getActivity() != null) {
            HostUtil.INSTANCE.openSessionList(getActivity());
        }
    }

    private void openChangeIdentity(View v) {
        ARouter.getInstance().navigation(ILoginService.class).startRegisterPage(getContext());
    }

    private void openClientC(View v) {
        ARouter.getInstance().navigation(IClientCService.class).switchMode(hostActivity, false);
    }

    /**
     * Opens the exposure and praise record in a web page. Every "api" in the host is replaced with
     * "cms", so a host whose name starts with api becomes one that starts with cms. The URL then
     * carries the current access token and a loginType of 2 when a personal account is selected,
     * otherwise 1.
     */
    private void openExposureRecord(View v) {
        String host = AppGlobalHost.getHost();
        if (host.contains("api")) {
            host = host.replace("api", "cms");
        }
        int type;
        if (CompanySelectHelper.isPersonalSelected()) {
            type = 2; // 平台个人
        } else {
            type = 1; // 平台公司
        }
        WebParamsBean bean = new WebParamsBean.Builder()
                .setTitle(getString(R.string.str_exposure_praise_record))
                .setShowTitleBar(true)
                .setUrl(host + "/platformAdmin/exposureAndPraise/?appId=YOUR_APP_ID&accessToken=" + TokenManager.getInstance().getAuthModel().getAccessToken()
                        + "&loginType=" + type)
                .build();
        WebCommonActivity.launch(getActivity(), bean);
    }

    private void openMechanism(View v) {
        MechanismActivity.start(hostActivity);
    }

    /**
     * 跳转常见问题页面
     */
    private void openQuestionPage(View v) {
        ARouter.getInstance().navigation(ISettingService.class).startQuestionPage(hostActivity);
    }

    @Override
    protected UserCenterPresenterB createPresenter() {
        return new UserCenterPresenterB();
    }

    @Override
    protected void initEvent() {
        partakeItem.setOnClickListener(this::openPartake);
        changeIdentityBtn.setOnClickListener(this::openChangeIdentity);
        headerLayout.setOnClickListener(this::openClientC);
        eventRecordItem.setOnClickListener(this::openExposureRecord);
        // The devices entry goes through MainServiceClickListener, so its clicks pass through
        // ClickLimitAop; the other entries call their handlers directly.
        devicesItem.setOnClickListener(new MainServiceClickListener(this));
        mechanismItem.setOnClickListener(this::openMechanism);
        questionItem.setOnClickListener(this::openQuestionPage);
        feedbackItem.setOnClickListener(this::startFeedback);
        settingItem.setOnClickListener(this::openSetting);
    }

    @Override
    public void loginSuccess(HetUserInfoBean infoBean) {
        //使用fresco异步请求网络url的图片
        String avatar = infoBean.getAvatar();
        // A null avatar passes a null URI instead of being handed to Uri.parse.
        avatarView.setImageURI(avatar != null ? Uri.parse(avatar) : null);
        mobileView.setText(infoBean.getPhone());
        // The name comes from PopulationHelper; without population data, the name view keeps
        // whatever it showed before.
        PopulationBean populationBean = PopulationHelper.getPopulation();
        if (populationBean != null) {
            nameView.setText(populationBean.getName());
        }
    }

    @Override
    public void setEventRecordVisible(boolean isShow) {
        if (isShow) {
            eventRecordItem.setVisibility(View.VISIBLE);
        } else {
            eventRecordItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearUserInfo() {
        //清理用户信息
        avatarView.setImageURI(Uri.parse("res://" + getContext().getPackageName() + "/" + R.mipmap.ic_header_default));
        nameView.setText("");
        mobileView.setText("");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // nameView is checked because visibility hints can arrive before setupStatusBar has bound
        // the views.
        if (isVisibleToUser) {
            PopulationBean populationBean = PopulationHelper.getPopulation();
            if (populationBean != null) {
                if (nameView != null) {
                    nameView.setText(populationBean.getName());
                }
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_user_center_b;
    }

    @Override
    protected void setupStatusBar(View rootView) {
        super.setupStatusBar(rootView);

        Logc.log("init UserCenterFragmentB");

        changeIdentityBtn = rootView.findViewById(R.id.change_identity_btn);
        avatarView = rootView.findViewById(R.id.user_icon_iv);
        nameView = rootView.findViewById(R.id.user_name_tv);
        mobileView = rootView.findViewById(R.id.user_mobile_tv);
        headerLayout = rootView.findViewById(R.id.user_header_layout);

        eventRecordItem = rootView.findViewById(R.id.event_record);
        devicesItem = rootView.findViewById(R.id.item_my_devices);
        mechanismItem = rootView.findViewById(R.id.device_mechanism);

        questionItem = rootView.findViewById(R.id.question_btn);
        feedbackItem = rootView.findViewById(R.id.feedback_btn);
        settingItem = rootView.findViewById(R.id.setting_btn);
        // The settings and partake entries are always shown, regardless of the menu rules.
        settingItem.setVisibility(View.VISIBLE);
        partakeItem = rootView.findViewById(R.id.partake);
        partakeItem.setVisibility(View.VISIBLE);

        // For example, an account with two roles shows the change identity button, and one with a
        // single role hides it.
        boolean hasMultiRole = RoleHelper.INSTANCE.getRoles().size() > 1;
        changeIdentityBtn.setVisibility(hasMultiRole ? View.VISIBLE : View.GONE);

        //底层返回的值都有，但是只显示配置的值，否则都不显示
        RoleHelper roleHelper = RoleHelper.INSTANCE;
        // The me menu is looked up under parent rule id 0; if it is missing, none of the four
        // entries below is touched and each keeps its layout visibility.
        AccountMenuData data = roleHelper.findMenuByRuleName(0L, getString(R.string.str_me));
        if (data != null) {
            long ruleId = data.getRuleId();
            String title1 = getString(R.string.str_user_setting_list);
            // Each entry is shown only when a child menu with its localized title exists under the
            // me menu's rule id.
            AccountMenuData menu = roleHelper.findMenuByRuleName(ruleId, title1);
            devicesItem.setVisibility(menu != null ? View.VISIBLE : View.GONE);

            String title2 = getString(R.string.str_work_mechanism);
            menu = roleHelper.findMenuByRuleName(ruleId, title2);
            mechanismItem.setVisibility(menu != null ? View.VISIBLE : View.GONE);

            String title3 = getString(R.string.str_user_question);
            menu = roleHelper.findMenuByRuleName(ruleId, title3);
            questionItem.setVisibility(menu != null ? View.VISIBLE : View.GONE);

            String title4 = getString(R.string.str_user_feedback);
            menu = roleHelper.findMenuByRuleName(ruleId, title4);
            feedbackItem.setVisibility(menu != null ? View.VISIBLE : View.GONE);
        }
    }
}
