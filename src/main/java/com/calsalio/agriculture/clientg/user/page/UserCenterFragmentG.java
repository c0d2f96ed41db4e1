/*
 * Builds the user center tab. setupStatusBar finds each row and shows or hides it from the
 * account's roles and menu permissions. initEvent then attaches handlers that open other screens
 * through ARouter services, the web page launcher or host utilities; it uses the views found in
 * setupStatusBar, so it must run after it. The presenter fills the header through loginSuccess or
 * showDefaultUser and toggles the event record row through setAuthorityVisible. Each time the tab
 * becomes visible, the name is refreshed from PopulationHelper.
 */
package com.calsalio.agriculture.clientg.user.page;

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
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.user.contract.UserCenterContractG;
import com.calsalio.agriculture.clientg.user.presenter.UserCenterPresenterG;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.agriculture.page.WebCommonActivity;
import com.calsalio.agriculture.population.PopulationBean;
import com.calsalio.agriculture.population.PopulationHelper;
import com.calsalio.agriculture.service.IClientBService;
import com.calsalio.agriculture.service.IClientCService;
import com.calsalio.agriculture.service.ILoginService;
import com.calsalio.agriculture.service.ISettingService;
import com.calsalio.agriculture.utils.HostUtil;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.log.Logc;

import java.util.ArrayList;

public class UserCenterFragmentG extends BaseMvpFragment<UserCenterContractG.UserCenterView, UserCenterPresenterG>
        implements UserCenterContractG.UserCenterView {

    private ItemView settingBtn, feedbackBtn, questionBtn,partakeBtn;
    private View changeIdentityBtn;
    private SimpleDraweeView userIcon;
    private TextView userName,userMobile;
    private ConstraintLayout userHeaderLayout;
    private ItemView deviceMechanism,eventRecord, myDevices;

    @Override
    protected UserCenterPresenterG createPresenter() {
        return new UserCenterPresenterG();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_user_center_g;
    }

    @Override
    protected void setupStatusBar(View rootView) {
        super.setupStatusBar(rootView);
        Logc.log("init UserCenterFragmentB");
        changeIdentityBtn = rootView.findViewById(R.id.change_identity_btn);
        userIcon = rootView.findViewById(R.id.user_icon_iv);
        userName = rootView.findViewById(R.id.user_name_tv);
        userMobile = rootView.findViewById(R.id.user_mobile_tv);
        userHeaderLayout = rootView.findViewById(R.id.user_header_layout);
        eventRecord = rootView.findViewById(R.id.event_record);
        myDevices = rootView.findViewById(R.id.item_my_devices);
        deviceMechanism = rootView.findViewById(R.id.device_mechanism);
        questionBtn = rootView.findViewById(R.id.question_btn);
        feedbackBtn = rootView.findViewById(R.id.feedback_btn);
        settingBtn = rootView.findViewById(R.id.setting_btn);
        // Settings and the partake row are always shown, unlike the permission-gated rows below.
        settingBtn.setVisibility(View.VISIBLE);
        partakeBtn = rootView.findViewById(R.id.partake);
        partakeBtn.setVisibility(View.VISIBLE);
        // Switching identity is offered only when the account has more than one role, so a single
        // role hides the button.
        boolean allowSwitchRole = RoleHelper.INSTANCE.getRoles().size() > 1;
        changeIdentityBtn.setVisibility(allowSwitchRole ? View.VISIBLE : View.GONE);

        // Row visibility comes from the Me root menu under parent id 0 and its children. If the
        // root is missing, these four rows keep the visibility set in the layout.
        final AccountMenuData root = RoleHelper.INSTANCE.findMenuByRuleName(0L,
                                                                              getString(R.string.str_me));
        if (root != null){
            long  rootID = root.getRuleId();
            // The my-devices row is gated by the str_user_setting_list menu.
            final AccountMenuData eventMenu = RoleHelper.INSTANCE.findMenuByRuleName(rootID, getString(R.string.str_user_setting_list));
            myDevices.setVisibility(eventMenu != null ? View.VISIBLE : View.GONE);
            final AccountMenuData deviceMenu = RoleHelper.INSTANCE.findMenuByRuleName(rootID, getString(R.string.str_work_mechanism));

            deviceMechanism.setVisibility(deviceMenu != null ? View.VISIBLE : View.GONE);
            final AccountMenuData questionMenu = RoleHelper.INSTANCE.findMenuByRuleName(rootID, getString(R.string.str_user_question));
            questionBtn.setVisibility(questionMenu != null ? View.VISIBLE : View.GONE);
            final AccountMenuData feedBackMenu = RoleHelper.INSTANCE.findMenuByRuleName(rootID, getString(R.string.str_user_feedback));
            feedbackBtn.setVisibility(feedBackMenu != null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initEvent() {

        partakeBtn.setOnClickListener(view -> onHostClick(view));
        changeIdentityBtn.setOnClickListener(view -> onLoginClick(view));
        userHeaderLayout.setOnClickListener(view -> onClientCClick(view));
        eventRecord.setOnClickListener(view -> onExposureClick(view));
        // This row goes through MainServiceClickListener, so ClickLimitAop sees the click before
        // the main page opens.
        myDevices.setOnClickListener(new MainServiceClickListener(this));//走main首页

        deviceMechanism.setOnClickListener(view -> onClientBClick(view));
        questionBtn.setOnClickListener(view -> onQuestionClick(view));
        feedbackBtn.setOnClickListener(view -> onFeedbackClick(view));
        settingBtn.setOnClickListener(view -> onSettingClick(view));
    }

    private void onFeedbackClick(View view) {
        // Opened from the Me tab, so no linked devices are passed.
        ARouter.getInstance()
                        .navigation(ISettingService.class)
                        .startFeedbackActivity(hostActivity, new ArrayList<>());
    }

    private void onSettingClick(View view) {
        ARouter.getInstance().navigation(ISettingService.class).startSettingPage(hostActivity);
    }

    private void onHostClick(View view) {
        // The session list needs an attached activity, so the click is ignored while the fragment
        // has none.
        if (getActivity() != null) {
            HostUtil.INSTANCE.openSessionList(getActivity());
        }
    }

    private void onLoginClick(View view) {
        ARouter.getInstance().navigation(ILoginService.class).startRegisterPage(getContext());
    }

    private void onClientCClick(View view) {
        ARouter.getInstance().navigation(IClientCService.class).switchMode(hostActivity, false);
    }

    private void onExposureClick(View view) {

        // The CMS host is derived from the API host by replacing every "api" substring with "cms",
        // since String.replace swaps all occurrences. A host without "api" is used as it is.
        String url = AppGlobalHost.getHost();
        if (AppGlobalHost.getHost().contains("api"))
            url = AppGlobalHost.getHost().replace("api", "cms");
        // loginType is 2 for a personal selection and 1 otherwise. It and the current access token
        // are appended as query parameters to the exposure and praise page URL.
        int loginType = CompanySelectHelper.isPersonalSelected() ? 2 : 1;
        WebParamsBean webParamsBean = new WebParamsBean.Builder()
                .setTitle(getString(R.string.str_exposure_praise_record))
                .setShowTitleBar(true)
                .setUrl(url + "/platformAdmin/exposureAndPraise/?appId=YOUR_APP_ID&accessToken="+ TokenManager.getInstance().getAuthModel().getAccessToken()
                        + "&loginType="+loginType).build();
        WebCommonActivity.launch(getActivity(), webParamsBean);
    }

    private void onClientBClick(View view) {
        ARouter.getInstance().navigation(IClientBService.class).clearData(hostActivity);
    }

    private void onQuestionClick(View view) {
        ARouter.getInstance().navigation(ISettingService.class).startQuestionPage(hostActivity);
    }

    @Override
    public void loginSuccess(HetUserInfoBean userInfo) {
        // A null avatar leaves the icon without an image. The name comes
        // from PopulationHelper rather than userInfo, and is left unchanged when there is no
        // population data.
        String avatar = userInfo.getAvatar();
        userIcon.setImageURI(avatar != null ? Uri.parse(avatar) : null);
        userMobile.setText(userInfo.getPhone());
        PopulationBean bean = PopulationHelper.getPopulation();
        if (bean != null){
            userName.setText(bean.getName());
        }

    }

    @Override
    public void setAuthorityVisible(boolean visible) {
        if (visible) {
            eventRecord.setVisibility(View.VISIBLE);
        } else {
            eventRecord.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDefaultUser() {
        userIcon.setImageURI(Uri.parse("res://"+ getContext().getPackageName()+"/"+ + R.mipmap.ic_header_default));
        userName.setText("");
        userMobile.setText("");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            PopulationBean bean = PopulationHelper.getPopulation();
            if (bean != null) {
                if (userName != null)
                    userName.setText(bean.getName());
            }
        }
    }
}
