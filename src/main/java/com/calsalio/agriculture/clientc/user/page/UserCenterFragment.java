/*
 * Builds the "me" tab: the user header and the entries for family members, emergency call, event
 * records, devices, questions, feedback, settings, identity switching and sessions. setupStatusBar
 * binds the views and shows or hides entries by RoleHelper's menu rules, and initEvent wires each
 * entry to its page. The emergency number lives in emergencyPhone. showEmergencyCall fills it, a
 * confirmed dialog entry sets it, showMessage clears it, and the "phone" result from
 * EmergencyCallActivity replaces it. With no number, the entry opens an input dialog; with one, it
 * opens EmergencyCallActivity for a result.
 */
package com.calsalio.agriculture.clientc.user.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tortanex.core.base.BaseMvpFragment;
import com.tortanex.core.view.widget.ItemView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.aop.ActivityAndFragmentLogAop;
import com.calsalio.agriculture.bean.WebParamsBean;
import com.calsalio.agriculture.bean.auth.AccountMenuData;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.user.bean.EmergencyCallBean;
import com.calsalio.agriculture.clientc.user.contract.UserCenterContract;
import com.calsalio.agriculture.clientc.user.presenter.UserCenterPresenter;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.agriculture.page.WebCommonActivity;
import com.calsalio.agriculture.population.PopulationBean;
import com.calsalio.agriculture.population.PopulationHelper;
import com.calsalio.agriculture.service.ILoginService;
import com.calsalio.agriculture.service.ISettingService;
import com.calsalio.agriculture.utils.HostUtil;
import com.calsalio.agriculture.widget.EmergencyCallDialog;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.module.util.Logc;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class UserCenterFragment extends BaseMvpFragment<UserCenterContract.UserCenterView, UserCenterPresenter> implements UserCenterContract.UserCenterView {
    /**
     * Describes onActivityResult; it is filled once by initJoinPoints when the class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static final String TAG = UserCenterFragment.class.getSimpleName();
    private ConstraintLayout headerLayout;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView mobileView;
    private ItemView userInfoItem;
    private ItemView emergencyCallItem;
    private ItemView eventRecordItem;
    private ItemView deviceListItem;
    private ItemView questionItem;
    private ItemView feedbackItem;
    private ItemView settingItem;
    private View changeIdentityButton;
    private ItemView partakeItem;
    /**
     * Matched in onActivityResult to pick out results coming back from EmergencyCallActivity.
     */
    private static final int REQUEST_CODE_EMERGENCY_CALL = 100;
    /**
     * Null or empty means the next tap on the emergency entry asks for a number instead of opening
     * the call page.
     */
    private String emergencyPhone;
    private EmergencyCallDialog emergencyDialog;


    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("UserCenterFragment.java", UserCenterFragment.class);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onActivityResult", "com.calsalio.agriculture.clientc.user.page.UserCenterFragment", "int:int:android.content.Intent", "requestCode:resultCode:data", "", "void"), 290);
    }

    @Override
    protected UserCenterPresenter createPresenter() {
        return new UserCenterPresenter();
    }

    private void dismissEmergencyDialog() {
        emergencyDialog.dismiss();
    }

    /**
     * Same checks as the call page: a malformed number or the user's own number shows a toast and
     * keeps the dialog open.
     */
    private void onEmergencyPhoneConfirmed(EditText editText) {
        String phone = editText.getText().toString();
        if (!HetLoginSDKStringUtils.isMobileNumber(phone)) {
            showShortToast("请输入正确的手机号码");
            return;
        }
        HetUserInfoBean userModel = HetUserManager.getInstance().getUserModel();
        if (userModel != null && userModel.getPhone().equals(phone)) {
            showShortToast("不能添加自己号码为紧急呼叫号码");
            return;
        }
        // 调用presenter添加紧急呼叫号码
         getPresenter().dialNumber(phone);
         // Set right after the request, so showPhoneNumber can open the call page with it;
         // showMessage clears it if the request fails.
         emergencyPhone = phone;
         emergencyDialog.dismiss();
    }

    /**
     * 点击紧急电话
     */
    private void onEmergencyCallClick(View view) {
        // isEmpty is true for both null and "", so a number that was cleared or never loaded both
        // lead to the input dialog.
        if (TextUtils.isEmpty(emergencyPhone)) {
            // A new dialog on each tap; this field is what dismissEmergencyDialog and
            // onEmergencyPhoneConfirmed act on.
            emergencyDialog = new EmergencyCallDialog(getContext(), R.style.EmergencyCallDialog);
            emergencyDialog.show();
            emergencyDialog.setOnCancelClickListener(() -> dismissEmergencyDialog());
            EditText editText = emergencyDialog.findViewById(R.id.phone_input);
            emergencyDialog.setOnConfirmClickListener(() -> onEmergencyPhoneConfirmed(editText));
        } else {
            Logc.verbose(TAG, "拨打紧急电话");
            openEmergencyCallPage();
        }
    }

    /**
     * 打开紧急呼叫页面
     */
    private void openEmergencyCallPage() {
        Intent intent = new Intent(getContext(), EmergencyCallActivity.class);
        intent.putExtra("phone", emergencyPhone);
        // The result returns to onActivityResult under REQUEST_CODE_EMERGENCY_CALL and carries any
        // number changed on that page.
        startActivityForResult(intent, REQUEST_CODE_EMERGENCY_CALL);
    }

    /**
     * 打开事件记录
     */
    private void openExposureRecord(View view) {
        // The page host is made from the API host by replacing every "api" substring with "cms"; a
        // host with no "api" in it is used unchanged.
        String url=AppGlobalHost.getHost();
        if(url.contains("api")){
            url= AppGlobalHost.getHost().replace("api", "cms");
        }else {
            url= AppGlobalHost.getHost();
        }
        // loginType in the page URL is 2 when CompanySelectHelper reports the personal selection,
        // and 1 otherwise.
        int appLoginType = 1;
        boolean personalSelected = CompanySelectHelper.isPersonalSelected();
        if (personalSelected) {
            appLoginType=2;
        }
        // The current access token and loginType are added as query parameters of the page URL;
        // getAuthModel must return a non-null model here.
        WebParamsBean webParamsBean = new WebParamsBean.Builder()
                .setTitle(getString(R.string.str_exposure_praise_record))
                .setShowTitleBar(true)
                .setUrl(url+"/platformAdmin/exposureAndPraise/?appId=YOUR_APP_ID&accessToken="+ TokenManager.getInstance().getAuthModel().getAccessToken()+"&loginType="+appLoginType)
                .build();
        WebCommonActivity.launch(getActivity(), webParamsBean);
    }

    /**
     * 打开问题页面
     */
    private void openQuestionPage(View view) {
        ARouter.getInstance()
                .navigation(ISettingService.class)
                .startQuestionPage(mActivity);
    }

    /**
     * 打开意见反馈页面
     */
    private void openFeedbackPage(View view) {
        ARouter.getInstance()
                .navigation(ISettingService.class)
                .startFeedbackActivity(mActivity, new ArrayList<>());
    }

    /**
     * 打开家庭成员
     */
    private void openFarmilyPage(View view) {
        FarmilyUserActivity.start(getContext());
    }

    /**
     * 打开用户信息页面
     */
    private void openUserInfoPage(View view) {
        UserInfoActivity.start(mActivity, true);
    }

    /**
     * 打开设置页面
     */
    private void openSettingPage(View view) {
        ARouter.getInstance()
                .navigation(ISettingService.class)
                .startSettingPage(mActivity);
    }

    /**
     * 打开登录页面
     */
    private void openLoginPage(View view) {
        ARouter.getInstance()
                .navigation(ILoginService.class)
                .startRegisterPage(getContext());
    }

    private void openHostPage(View view) {
        if(getActivity()!=null) {
            // Skipped when the fragment is no longer attached, since getActivity then returns
            // null.
            HostUtil.INSTANCE.openSessionList(getActivity());
        }
    }


    /**
     * Success callback for a newly added number: reloads the user info, then opens the call page
     * with the emergencyPhone stored in onEmergencyPhoneConfirmed.
     */
    @Override
    public void showPhoneNumber(String msg) {
        showShortToast(msg);
        getPresenter().loadUserInfo();
        // 打开紧急呼叫页面
        openEmergencyCallPage();
    }

    @Override
    public void showEmergencyCall(EmergencyCallBean emergencyCallBean) {
        // A null bean leaves any number already held unchanged.
        if (emergencyCallBean != null) {
            this.emergencyPhone = emergencyCallBean.getEmergencyCallPhone();
        }
    }

    /**
     * Failure callback: clearing the number makes the next tap on the entry show the input dialog
     * again.
     */
    @Override
    public void showMessage(String message) {
        showShortToast(message);
        this.emergencyPhone = null;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_user_center_c;
    }

    @Override
    protected void setupStatusBar(View view) {
        super.setupStatusBar(view);
        changeIdentityButton = view.findViewById(R.id.change_identity_btn);
        headerLayout = view.findViewById(R.id.user_header_layout);
        avatarView = view.findViewById(R.id.user_icon_iv);
        nameView = view.findViewById(R.id.user_name_tv);
        mobileView = view.findViewById(R.id.user_mobile_tv);
        userInfoItem = view.findViewById(R.id.user_info);
        emergencyCallItem = view.findViewById(R.id.emergency_call);
        eventRecordItem = view.findViewById(R.id.event_record);
        deviceListItem = view.findViewById(R.id.device_list);
        questionItem = view.findViewById(R.id.question_btn);
        partakeItem = view.findViewById(R.id.partake);
        partakeItem.setVisibility(View.VISIBLE);
        feedbackItem = view.findViewById(R.id.feedback_btn);
        settingItem = view.findViewById(R.id.setting_btn);
        settingItem.setVisibility(View.VISIBLE);
        RoleHelper roleHelper = RoleHelper.INSTANCE;
        // The identity switch button appears only when the user has more than one role.
        boolean show = roleHelper.getRoles().size() > 1;
        changeIdentityButton.setVisibility(show ? View.VISIBLE : View.GONE);

        // The "me" menu is looked up with id 0, and its ruleId is then used to look up each
        // sub-entry by its string name. If the "me" menu is missing, no entry's visibility is
        // changed here.
        AccountMenuData accountMenuData = roleHelper.findMenuByRuleName(0L, getString(R.string.str_me));
        if (accountMenuData != null) {
            long ruleId = accountMenuData.getRuleId();

            // 家庭成员
            AccountMenuData menuInfo = roleHelper.findMenuByRuleName(ruleId, getString(R.string.str_user_family_member));
            // The family-member rule controls userInfoItem, which initEvent wires to the family
            // page.
            userInfoItem.setVisibility(menuInfo != null ? View.VISIBLE : View.GONE);

            // 设备列表
            AccountMenuData menuDeviceList = roleHelper.findMenuByRuleName(ruleId, getString(R.string.str_user_setting_list));
            deviceListItem.setVisibility(menuDeviceList != null ? View.VISIBLE : View.GONE);

            // 问题
            AccountMenuData menuQuestion = roleHelper.findMenuByRuleName(ruleId, getString(R.string.str_user_question));
            questionItem.setVisibility(menuQuestion != null ? View.VISIBLE : View.GONE);

            // 意见反馈
            AccountMenuData menuFeedback = roleHelper.findMenuByRuleName(ruleId, getString(R.string.str_user_feedback));
            feedbackItem.setVisibility(menuFeedback != null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initEvent() {
       // Each entry gets a plain method reference, except deviceListItem, whose click goes through
       // the click-limit aspect.
       partakeItem.setOnClickListener(this::openHostPage);
        changeIdentityButton.setOnClickListener(this::openLoginPage);
        headerLayout.setOnClickListener(this::openUserInfoPage);
        userInfoItem.setOnClickListener(this::openFarmilyPage);
        emergencyCallItem.setOnClickListener(this::onEmergencyCallClick);
        eventRecordItem.setOnClickListener(this::openExposureRecord);
        // Inside this class the name refers to the nested MainServiceClickListener, which hides
        // the package-level class of the same name.
        deviceListItem.setOnClickListener(new MainServiceClickListener(this));
        questionItem.setOnClickListener(this::openQuestionPage);
        feedbackItem.setOnClickListener(this::openFeedbackPage);
        settingItem.setOnClickListener(this::openSettingPage);
    }

    @Override
    public void loginSuccess(HetUserInfoBean userBean) {
        // A null avatar leaves the icon without an image.
        String avatar = userBean.getAvatar();
        avatarView.setImageURI(avatar != null ? Uri.parse(avatar) : null);
        mobileView.setText(userBean.getPhone());

        // The shown name comes from PopulationHelper, not from userBean; it stays as it is when no
        // population record exists.
        PopulationBean population = PopulationHelper.getPopulation();
        if (population != null) {
            nameView.setText(population.getName());
        }
    }

    @Override
    public void setLoginState(boolean login) {
        if (login) {
            eventRecordItem.setVisibility(View.VISIBLE);
        } else {
            eventRecordItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLogout() {
        avatarView.setImageURI(Uri.parse("res://" + getContext().getPackageName() + "/" + R.mipmap.ic_header_default));
        nameView.setText("");
        mobileView.setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            // The call is logged with beforeCompatFragmentMethod before normal handling;
            // Conversions.intObject boxes the int arguments for the join point.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{Conversions.intObject(requestCode), Conversions.intObject(resultCode), data});
            ActivityAndFragmentLogAop.getInstance().beforeCompatFragmentMethod(joinPoint);
            super.onActivityResult(requestCode, resultCode, data);
            // Only an OK result from the emergency page updates the number; a cancelled return,
            // such as leaving without a change, keeps emergencyPhone as it was.
            if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_EMERGENCY_CALL) {
                if (data != null) {
                    // getStringExtra gives null when the extra is absent, which would clear the
                    // number.
                    emergencyPhone = data.getStringExtra("phone");
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes the name each time the tab becomes visible; nameView is checked for null
        // because this hook can run before the views are bound.
        if(isVisibleToUser){
            PopulationBean population = PopulationHelper.getPopulation();
            if (population != null&&null!=nameView) {
                nameView.setText(population.getName());
            }
        }
    }

    /**
     * Throws any Throwable unchanged without declaring it; the RuntimeException return type lets
     * callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * "My devices" entry: opens the device list through the main service; the click first goes
     * through ClickLimitAop (UserCenterFragmentClosure runs {@link #openMainService}).
     */
    static class MainServiceClickListener implements View.OnClickListener {
        /**
         * Filled once in the static block below and reused for every click on this listener.
         */
        private static JoinPoint.StaticPart onClickStaticPart;
        final UserCenterFragment fragment;

        static {
            Factory factory = new Factory("UserCenterFragment.java", MainServiceClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                    "com.calsalio.agriculture.clientc.user.page.UserCenterFragment$1", "android.view.View", "v", "",
                    "void"), 314);
        }

        MainServiceClickListener(UserCenterFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Static and given the listener as a parameter; IMainService is looked up from ARouter,
         * and its main page is started with the fragment's context.
         */
        static final void openMainService(MainServiceClickListener listener, View view, JoinPoint joinPoint) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance()
                    .navigation(com.calsalio.agriculture.service.IMainService.class)
                    .startMainPage(listener.fragment.getContext());
        }

        @Override
        public void onClick(View v) {
            // The join point is built before the try, so only errors from the aspect call go
            // through rethrowUnchecked; the listener, view and join point are packed for the
            // closure.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            Object[] args = {this, v, joinPoint};
            try {
                com.calsalio.agriculture.aop.ClickLimitAop.aspectOf()
                        .limitClick(new UserCenterFragmentClosure(args).linkClosureAndJoinPoint(69648));
            } catch (Throwable throwable) {
                // The explicit type argument fixes T as RuntimeException, and the throwable is
                // thrown unchanged whatever its real type.
                throw UserCenterFragment.<RuntimeException>rethrowUnchecked(throwable);
            }
        }
    }

    /**
     * Same unchecked rethrow as rethrow$, used by the nested listener's onClick.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
