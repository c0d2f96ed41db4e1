/*
 * Shows the signed-in user's profile: avatar, name, sex, birthday, height, weight, nation and
 * political status. start() sends logged-out users to the login check instead of opening the
 * screen. initView looks up the item views, decides from the boolean extra which items show, wires
 * the avatar tap and registers two event listeners. bindUserInfo fills values from the cached user
 * model and PopulationHelper's bean, and runs again when a population event arrives. onDestroy
 * goes through the logging aspect's around advice, whose closure calls finishDestroy to run the
 * platform teardown and drop both listeners.
 */
package com.calsalio.agriculture.clientc.user.page;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.login.CheckLoginManager;
import com.tortanex.core.permission.PermissionManager;
import com.tortanex.core.view.widget.ItemView2;
import com.tortanex.core.view.widget.TitleView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.aop.ActivityAndFragmentLogAop;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.user.contract.UserInfoContract;
import com.calsalio.agriculture.clientc.user.presenter.UserInfoPresenter;
import com.calsalio.agriculture.population.PopulationBean;
import com.calsalio.agriculture.population.PopulationHelper;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.ui.activity.user.UserPhotoBrowseActivity;
import com.calsalio.log.Logc;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;
import rx.functions.Action1;

/**
 * 个人信息首页
 */
public class UserInfoActivity extends BaseMvpActivity<UserInfoContract.UserInfoView, UserInfoContract.Presenter>
        implements UserInfoContract.UserInfoView {
    private static final String TAG = "UserInfoActivity";
    private static final String EXTRA_FROM_TYPE = "from_type";
    /**
     * Join-point description for onDestroy. It is built once in the static initializer and reused
     * by every onDestroy call to make its JoinPoint.
     */
    private static JoinPoint.StaticPart destroyStaticPart;

    private View userIconLayout;
    private SimpleDraweeView avatarView;
    private ItemView2 usernameItem;
    private ItemView2 sexItem;
    private ItemView2 birthdayItem;
    private ItemView2 heightItem;
    private ItemView2 weightItem;
    private ItemView2 nationItem;
    private ItemView2 politicsItem;
    /**
     * Kept so finishDestroy can hand the same observable back to RxBus.unregister. It stays null
     * if initView returned early.
     */
    private Observable<PopulationBean> populationObservable;

    static {
        // Runs at class load so destroyStaticPart is set before any onDestroy reads it.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Describes onDestroy (its name, declaring class and void return) through the AspectJ
        // Factory so the logging aspect can tell which method it is advising.
        Factory factory = new Factory("UserInfoActivity.java", UserInfoActivity.class);
        destroyStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy", "com.calsalio.agriculture.clientc.user.page.UserInfoActivity", "", "", "", "void"),
                203);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_info_layout;
    }

    /**
     * Opens this screen only when LoginApi reports a login. Otherwise it asks CheckLoginManager to
     * run its login check and returns without starting anything. isMyInfo travels in the extra
     * that initView reads.
     */
    public static void start(Context context, boolean isMyInfo) {
        if (!LoginApi.isLoggedIn()) {
            CheckLoginManager.getInstance().checkLogin(context, true);
            return;
        }
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra(EXTRA_FROM_TYPE, isMyInfo);
        context.startActivity(intent);
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        titleView.setTitleText("个人信息");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        bindUserInfo();
    }

    /**
     * Fills the items from two sources: avatar, height and weight come from HetUserManager's
     * cached model, the rest from PopulationHelper's bean. If the user model is null it returns
     * with nothing changed. If the bean is null it skips the name, sex, birthday, nation and
     * politics items. Items whose value is empty, zero or out of range are hidden rather than
     * shown blank.
     */
    private void bindUserInfo() {
        HetUserInfoBean userModel = HetUserManager.getInstance().getUserModel();
        if (userModel == null) {
            return;
        }
        avatarView.setImageURI(userModel.getAvatar());
        // Height is shown as stored plus the cm suffix, so "170" becomes "170cm". An empty value
        // or "0" hides the item.
        if (!TextUtils.isEmpty(userModel.getHeight()) && !TextUtils.equals(userModel.getHeight(), "0")) {
            heightItem.setValue(userModel.getHeight() + "cm");
        } else {
            heightItem.setVisibility(View.GONE);
        }
        String weight = userModel.getWeight();
        if (!TextUtils.isEmpty(weight) && !TextUtils.equals(weight, "0")) {
            // The weight string is parsed and divided by 1000, so "65000" becomes "65.0kg". A
            // string that is not a number makes parseDouble throw NumberFormatException.
            weightItem.setValue(Double.parseDouble(weight) / 1000 + "kg");
        } else {
            weightItem.setVisibility(View.GONE);
        }
        String[] stringArray = getContext().getResources().getStringArray(R.array.nation_list);
        PopulationBean bean = PopulationHelper.getPopulation();
        if (bean != null) {
            // Nation ids are one-based indexes into the nation_list array: id 1 reads index 0. An
            // id of 0, a negative id or one past the array length hides the item.
            int nationId = bean.getNationId() - 1;
            if (nationId >= 0 && nationId < stringArray.length) {
                String nation = stringArray[nationId];
                nationItem.setValue(nation);
            } else {
                nationItem.setVisibility(View.GONE);
            }
            int politicsStatus = bean.getPoliticsStatus();
            // Only codes 1 to 4 have labels; any other code hides the item.
            if (politicsStatus == 1) {
                politicsItem.setValue("中国共产党员");
            } else if (politicsStatus == 2) {
                politicsItem.setValue("群众");
            } else if (politicsStatus == 3) {
                politicsItem.setValue("团员");
            } else if (politicsStatus == 4) {
                politicsItem.setValue("其他党派");
            } else {
                politicsItem.setVisibility(View.GONE);
            }
            usernameItem.setValue(bean.getName());
            int sex = bean.getSex();
            // Only 1 selects the male label. Every other value, including 0, shows the female
            // label.
            sexItem.setValue(getString(sex == 1 ? R.string.set_person_info_sexmale :
                    R.string.set_person_info_sexfemale));
            birthdayItem.setValue(bean.getBirthday());
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        userIconLayout = view.findViewById(R.id.user_icon_layout);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.user_icon_iv);
        usernameItem = (ItemView2) view.findViewById(R.id.itemview_username_tv);
        sexItem = (ItemView2) view.findViewById(R.id.itemview_sex_tv);
        birthdayItem = (ItemView2) view.findViewById(R.id.itemview_birthday_tv);
        heightItem = (ItemView2) view.findViewById(R.id.itemview_height_tv);
        weightItem = (ItemView2) view.findViewById(R.id.itemview_weight_tv);
        nationItem = (ItemView2) view.findViewById(R.id.itemview_nation_tv);
        politicsItem = (ItemView2) view.findViewById(R.id.itemview_politics_status_tv);

        // A missing extra counts as true, so the own-info layout is the default: height and weight
        // shown, nation and politics hidden. Passing false flips all four.
        boolean isMyInfo = getIntent().getBooleanExtra(EXTRA_FROM_TYPE, true);
        nationItem.setVisibility(isMyInfo ? View.GONE : View.VISIBLE);
        politicsItem.setVisibility(isMyInfo ? View.GONE : View.VISIBLE);
        heightItem.setVisibility(isMyInfo ? View.VISIBLE : View.GONE);
        weightItem.setVisibility(isMyInfo ? View.VISIBLE : View.GONE);
        HetUserInfoBean userModel = HetUserManager.getInstance().getUserModel();
        // Without a cached user the login check runs and no listeners are registered, so
        // populationObservable stays null.
        if (userModel == null) {
            CheckLoginManager.getInstance().checkLogin(getContext(), true);
            return;
        }
        userIconLayout.setOnClickListener(v -> checkStoragePermissionAndBrowse(userModel, v));
        // An updateSuccess event carries a HetUserInfoBean, and only the avatar is refreshed from
        // it. UserCenterPresenter registers and unregisters this same key.
        RxManage.getInstance().register("updateSuccess", new Action1<Object>() {
            @Override
            public void call(Object object) {
                HetUserInfoBean userInfo = (HetUserInfoBean) object;
                avatarView.setImageURI(userInfo.getAvatar());
            }
        });
        // Any population event rebinds the whole screen from the cached sources, not from the
        // event's bean.
        populationObservable = RxBus.getInstance().register("key_request_population", new Action1<PopulationBean>() {
            @Override
            public void call(PopulationBean populationBean) {
                bindUserInfo();
            }
        });
    }

    /**
     * On Android 6.0 and later the storage permissions are requested first. Both callbacks start
     * the browser, so it opens whether the request is granted, denied or fails. Earlier versions
     * open it directly.
     */
    private void checkStoragePermissionAndBrowse(final HetUserInfoBean userModel, final View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionManager.getInstance(getContext()).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(b -> browsePhotoAfterPermission(userModel, b), e -> openPhotoBrowseOnError(userModel, e));
        } else {
            UserPhotoBrowseActivity.start(getContext(), userModel);
        }
    }

    /**
     * The grant result b is not read.
     */
    private void browsePhotoAfterPermission(final HetUserInfoBean userModel, final Boolean b) {
        UserPhotoBrowseActivity.start(getContext(), userModel);
    }

    private void openPhotoBrowseOnError(final HetUserInfoBean userModel, final Throwable e1) {
        // Logs the failure, then opens the browser anyway.
        Logc.error(TAG, Logc.formatThrowable(e1, ""));
        UserPhotoBrowseActivity.start(getContext(), userModel);
    }

    @Override
    protected UserInfoContract.Presenter createPresenter() {
        return new UserInfoPresenter();
    }

    // Lifecycle logging aspect wraps the actual teardown done in finishDestroy
    @Override
    protected void onDestroy() {
        try {
            // Builds this call's JoinPoint from the static part, with this activity as both this
            // and target.
            JoinPoint joinPoint = Factory.makeJP(destroyStaticPart, this, this);
            ActivityAndFragmentLogAop.aspectOf().beforeDestroy(joinPoint);
            ActivityAndFragmentLogAop aop = ActivityAndFragmentLogAop.aspectOf();
            // The state order must match UserInfoActivityClosure.run: index 0 is the activity,
            // index 1 is the join point.
            Object[] os = {this, joinPoint};
            aop.aroundDestroy(new UserInfoActivityClosure(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows whatever the advice threw, checked or not, without wrapping it.
            throw rethrow$(throwable);
        }
    }

    /**
     * Static because the closure calls it with the activity as an argument. It reaches the
     * superclass onDestroy through super$onDestroy, then removes the updateSuccess and population
     * listeners registered in initView.
     */
    static final void finishDestroy(UserInfoActivity activity, JoinPoint joinPoint) {
        activity.super$onDestroy();
        RxManage.getInstance().unregister("updateSuccess");
        RxBus.getInstance().unregister(activity.populationObservable);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Bridge that lets static code reach the superclass onDestroy, which a static method cannot
     * call with super.
     */
    private void super$onDestroy() {
        super.onDestroy();
    }
}
