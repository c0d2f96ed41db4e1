/*
 * Runs the settings screen: it shows the app version and the cache size, shows account and logout
 * entries to logged-in users, and reacts to taps. A tap on a view whose listener is this activity
 * goes through onClick, which builds an AspectJ join point and passes an OnClickClosure linked to
 * it to ClickLimitAop.aroundClick. When the closure runs, it calls the static onClickAround, which
 * dispatches by view id. The cache size is computed on an io thread and shown on the main thread,
 * both at start and after clearing. Dialogs are built on first use and kept in fields for reuse.
 */
package com.calsalio.agriculture.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tortanex.core.CommonConfig;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.dialog.CommonDialog2;
import com.tortanex.core.disklrucache.DiskLruUtil;
import com.tortanex.core.login.CheckLoginManager;
import com.tortanex.core.utils.StorageUtil;
import com.tortanex.core.utils.VersionUtils;
import com.tortanex.core.view.widget.TitleView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.calsalio.agriculture.aop.ClickLimitAop;
import com.calsalio.agriculture.bean.WebParamsBean;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.page.PrivacyH5Activity;
import com.calsalio.agriculture.page.WebCommonActivity;
import com.calsalio.agriculture.population.PopulationHelper;
import com.calsalio.agriculture.service.ILoginService;
import com.calsalio.agriculture.setting.contract.SettingContract;
import com.calsalio.agriculture.setting.presenter.SettingPresenter;
import com.calsalio.agriculture.utils.DialogUtil;
import com.calsalio.agriculture.utils.FileUtil;
import com.calsalio.agriculture.widget.SettingItemView;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.http.manager.HostManager;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.Utils.SystemUtils;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @desc 设置.
 */
public class SettingActivity extends BaseMvpActivity<SettingContract.View, SettingContract.Presenter> implements
        SettingContract.View, View.OnClickListener {
    private static final String TAG = "SettingActivity";
    /**
     * Static description of the onClick execution. ajc$preClinit sets it once during class
     * initialisation, and onClick combines it with each click's view to make a JoinPoint.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private SettingItemView cacheSizeItem;
    private SettingItemView accountSafeItem;
    private SettingItemView aboutAppItem;
    private Button logoutBtn;
    private CommonDialog mClearDialog;
    private CommonDialog mLogoutDialog;
    private TextView mTvCurrentHost;
    private SettingItemView mH5Item;
    private CommonDialog2 mH5Dialog;

    static {
        // Runs at class initialisation, so ajc$tjp_0 is set before any instance can receive a
        // click.
        ajc$preClinit();
    }

    // Join point of onClick, handed to the click-limit aspect
    private static void ajc$preClinit() {
        Factory factory = new Factory("SettingActivity.java", SettingActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.setting.SettingActivity", "android.view.View", "v", "",
                        "void"), 225);
    }

    public static void start(Activity activity) {
        AppTools.startForwardActivity(activity, SettingActivity.class, null, false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Starts the asynchronous cache count; its result is written to cacheSizeItem on the main
        // thread.
        countCacheSize();
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        titleView.setTitleText(getString(R.string.common_setting_title));
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        cacheSizeItem = (SettingItemView) findViewById(R.id.iv_cache_sieze);
        // Placeholder of 0 until countCacheSize delivers a figure.
        cacheSizeItem.setRightText(String.format(getString(R.string.str_setting_cache_size_value), "0"));
        cacheSizeItem.setOnClickListener(this);
        accountSafeItem = (SettingItemView) findViewById(R.id.iv_account_safe);
        aboutAppItem = (SettingItemView) findViewById(R.id.iv_about_app);
        logoutBtn = (Button) findViewById(R.id.btn_logout);
        accountSafeItem.setOnClickListener(this);
        aboutAppItem.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);

        // Logged-out users see neither the account entry nor the logout button.
        if (!LoginApi.isLoggedIn()) {
            accountSafeItem.setVisibility(View.GONE);
            logoutBtn.setVisibility(View.GONE);
        }

        TextView versionName = (TextView) findViewById(R.id.tv_activity_setting_version_name);
        String version = VersionUtils.getVersionName(this);
        versionName.setText(String.format(getString(R.string.str_app_version), version));
        mTvCurrentHost = (TextView) findViewById(R.id.tv_activity_setting_host_current);
        mTvCurrentHost.setText(AppGlobalHost.getHost());
        // The current-host text and the host row are hidden, though the host views below still get
        // their selection state and this activity as listener.
        mTvCurrentHost.setVisibility(View.GONE);
        findViewById(R.id.ll_activity_setting_host_root).setVisibility(View.GONE);

        View develop = findViewById(R.id.tv_activity_setting_host_develop);
        // Selection mirrors AppDelegate's host flags; for example, with only the release flag set,
        // develop, inner and pre are unselected and only release is selected.
        develop.setSelected(!AppDelegate.isTestHost() && !AppDelegate.isPreHost() && !AppDelegate.isReleaseHost());
        View inner = findViewById(R.id.tv_activity_setting_host_inner);
        inner.setSelected(AppDelegate.isTestHost() || AppDelegate.isPreHost() || (!AppDelegate.isReleaseHost()));
        View pre = findViewById(R.id.tv_activity_setting_host_pre);
        pre.setSelected(AppDelegate.isPreHost());
        View release = findViewById(R.id.tv_activity_setting_host_release);
        release.setSelected(AppDelegate.isReleaseHost());

        develop.setOnClickListener(this);
        inner.setOnClickListener(this);
        pre.setOnClickListener(this);
        release.setOnClickListener(this);

        // These subscriptions close the screen when a "logout_success" event is posted on
        // RxManage, and show a network hint on "logout_fail".
        RxManage.getInstance().on("logout_success", o -> {
            finish();
        });
        RxManage.getInstance().on("logout_fail", o -> {
            showShortToast(getString(R.string.logout_fail_pls_check_network_status));
        });

        // This entry and the H5 item use their own lambda listeners, so their taps bypass onClick
        // and the click-limit aspect.
        findViewById(R.id.iv_privacy).setOnClickListener(view -> PrivacyH5Activity.startPage(SettingActivity.this, "", "", false));
        String versionNameNew = VersionUtils.getVersionName(this);
        if (!TextUtils.isEmpty(versionNameNew)) {
            aboutAppItem.setRightText("V" + versionNameNew);
        }

        mH5Item = (SettingItemView) findViewById(R.id.iv_h5);
        mH5Item.setVisibility(View.GONE);
        mH5Item.setOnClickListener(view -> {
            inputH5Url();
        });

    }

    private void inputH5Url() {
        // The dialog and its confirm listener are created once and reused by later calls, so the
        // input field keeps the text typed last time.
        if(mH5Dialog == null) {
            View inputView = LayoutInflater.from(this).inflate(R.layout.layout_input_h5_dialog,null);
            mH5Dialog = new CommonDialog2.Builder(getContext())
                    .setContentView(inputView)
                    .build();
            EditText inputEditText = inputView.findViewById(R.id.h5_input);
            Button confirm = inputView.findViewById(R.id.h5_confirm);
            confirm.setOnClickListener(v -> {
                String inputHttpUrl = inputEditText.getText().toString().trim();
                // Accepts only non-empty input that begins with "http", which also lets "https"
                // addresses through; anything else shows a toast. The dialog is dismissed in both
                // cases.
                if(!TextUtils.isEmpty(inputHttpUrl) && inputHttpUrl.startsWith("http")) {
                    WebParamsBean bean = new WebParamsBean.Builder()
                            .setShowTitleBar(true)
                            .setUrl(inputHttpUrl)
                            .build();
                    WebCommonActivity.launch(getContext(),bean);

                }else {
                    showShortToast("请输入正确地址");
                }

                mH5Dialog.dismiss();
            });
        }

        mH5Dialog.show();
    }

    @Override
    protected SettingContract.Presenter createPresenter() {
        return new SettingPresenter();
    }

    // Runs the click through ClickLimitAop, which then calls onClickAround
    @Override
    public void onClick(View v) {
        try {
            // The activity serves as both the executing object and the target, with the clicked
            // view as the only argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            ClickLimitAop aop = ClickLimitAop.aspectOf();
            // The order activity, view, join point must match the indices OnClickClosure.run reads
            // from its state.
            Object[] args = {this, v, joinPoint};
            aop.aroundClick(new OnClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows whatever aroundClick throws, unchanged and unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Dispatches by id: develop switches to host type 1, inner and pre to 2, and release to 3. Ids
     * without a branch are ignored, and joinPoint is not read here.
     */
    static final void onClickAround(SettingActivity activity, View v, JoinPoint joinPoint) {
        if(v.getId() == R.id.iv_account_safe) {
            // ARouter looks up the registered ILoginService implementation, which opens the login
            // page for this activity.
            Object o = ARouter.getInstance().navigation(ILoginService.class);
            ((ILoginService)o).startLoginPage(activity);
        } else if (v.getId() == R.id.iv_about_app) {
            AboutActivity.start(activity);
        } else if (v.getId() == R.id.btn_logout) {
            activity.showLogoutDialog();
        } else if (v.getId() == R.id.tv_activity_setting_host_develop) {
            activity.changeHost(1);
        } else if (v.getId() == R.id.tv_activity_setting_host_inner) {
            activity.changeHost(2);
        } else if (v.getId() == R.id.tv_activity_setting_host_pre) {
            activity.changeHost(2);
        } else if (v.getId() == R.id.tv_activity_setting_host_release){
            activity.changeHost(3);
        } else if (v.getId() == R.id.iv_cache_sieze) {
            activity.showClearCacheDialog();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Switches the host, drops the user model and auth token so no session carries over to the new
     * host, and stores host_type before the restart so the choice survives the process kill.
     */
    private void changeHost(int productType) {
        HostManager.getInstance().switchHost(this.getApplicationContext(), productType);
        HetUserManager.getInstance().clearUserModel();
        TokenManager.getInstance().clearAuth();
        SharePreferencesUtil.putInt(CommonConfig.getContext(), "host_type", productType);
        ToastUtil.makeText(this, "正在重启应用...", 1000).show();
        // After 2000 ms the launcher intent is started with NEW_TASK and CLEAR_TASK, replacing the
        // task, and the process is killed. finish below runs at once, while the posted runnable
        // still runs later on the main looper.
        new Handler().postDelayed(() -> {
            Intent mainIntent = CommonConfig.getContext().getPackageManager().getLaunchIntentForPackage(SystemUtils.getPackageName(getContext()));
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainIntent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }, 2000);
        finish();
    }

    private void showClearCacheDialog() {
        // Built once; confirm runs clearCache and cancel dismisses the dialog.
        if (mClearDialog == null) {
            mClearDialog = DialogUtil.Companion.createConfirmDialog(this, getString(R.string.str_setting_clear_cache_tips)
                    , getString(R.string.sure), new BaseDialog.ClickListener() {
                        @Override
                        public void onCancelClick() {
                            mClearDialog.dismiss();
                        }

                        @Override
                        public void onConfirmClick(String... args) {
                            clearCache();
                        }
                    });
        }
        mClearDialog.show();
    }

    /**
     * Deletes the DiskLru cache directory and clears Fresco's image pipeline caches on an io
     * thread, then hides the loading view and recounts on the main thread. On error the loading
     * view is hidden and the error logged, and the shown size is left unchanged.
     */
    private void clearCache() {
        showLoadingView();
        Single.create(new Single.OnSubscribe<Boolean>() {
            @Override
            public void call(SingleSubscriber<? super Boolean> singleSubscriber) {
                FileUtil.deleteDir(DiskLruUtil.getDiskCacheDir().getPath(), null);
                Fresco.getImagePipeline().clearCaches();
                singleSubscriber.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                hideLoadingView();
                countCacheSize();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideLoadingView();
                Logc.logError(TAG, throwable);
            }
        });
    }

    /**
     * 计算缓存
     */
    private void countCacheSize() {
        // Adds the byte sizes of the DiskLru cache directory and StorageUtil's image cache
        // directory, off the main thread.
        Single.create(new Single.OnSubscribe<Float>() {
            @Override
            public void call(SingleSubscriber<? super Float> singleSubscriber) {
                File googleMapFile = DiskLruUtil.getDiskCacheDir();
                Logc.log(TAG, "googleMapCache:" + googleMapFile.getAbsolutePath());
                long googleCache = FileUtil.getDirSize(googleMapFile);
                Logc.log(TAG, "googleMapCache size:" + googleCache);
                File imgCacheFile = StorageUtil.getImageCacheDir();
                Logc.log(TAG, "imgCache:" + imgCacheFile.getAbsolutePath());
                long imgCache = FileUtil.getDirSize(imgCacheFile);
                Logc.log(TAG, "image size:" + imgCache);
                long l = googleCache + imgCache;
                int m = 1024 * 1024;
                // Converts bytes to MB rounded to one decimal: 5,500,000 / 1,048,576 = 5.245,
                // times 10 gives 52.45, which rounds to 52, and dividing by 10 gives 5.2.
                float p = Math.round(l / (float) m * 10.0f) / 10.0f;
                singleSubscriber.onSuccess(p);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Float>() {
            @Override
            public void call(Float cacheSize) {
                // The float is inserted as text, for example "5.2", or "0.0" when both directories
                // are empty.
                cacheSizeItem.setRightText(String.format(getString(R.string.str_setting_cache_size_value),
                        String.valueOf(cacheSize)));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures are only logged, and the item keeps its previous text.
                Logc.logError(TAG, throwable);
            }
        });
    }

    private void showLogoutDialog() {
        // Built on first use with a title, a centred message and confirm text, then reused.
        if (mLogoutDialog == null) {
            mLogoutDialog = new CommonDialog(getContext());
            mLogoutDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
            mLogoutDialog.setConfirmText(getString(R.string.sure));
            mLogoutDialog.setTitle(getString(R.string.common_setting_logout));
            mLogoutDialog.setMessage(getString(R.string.common_setting_logout_tips));
            mLogoutDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
            mLogoutDialog.setClickListener(new BaseDialog.ClickListener() {
                @Override
                public void onCancelClick() {
                    mLogoutDialog.dismiss();
                }

                @Override
                public void onConfirmClick(String... args) {
                    // Confirm logs out through LoginApi, clears the population and third-app token
                    // caches, then hands off to CheckLoginManager's login flow.
                    LoginApi.logout3(SettingActivity.this);
                    PopulationHelper.clearCache();
                    ThirdAppTokenHelper.clearCache();
                    CheckLoginManager.getInstance().toLogin(SettingActivity.this.getContext(), true);
                }
            });
        }
        mLogoutDialog.show();
    }
}
