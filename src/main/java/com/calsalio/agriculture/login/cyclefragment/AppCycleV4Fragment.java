/*
 * androidx counterpart of AppCycleFragment, with the same upgrade dialog logic and listener
 * lifetime. Each lifecycle override calls only the aspect's before advice and then runs super and
 * logging directly inline, so no around advice or closure can skip the super call. The static
 * parts, the lazily built dialog and the rethrow helper play the same roles as in the platform
 * version.
 */
package com.calsalio.agriculture.login.cyclefragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tortanex.core.dialog.CommonDialog2;
import com.calsalio.agriculture.aop.ActivityAndFragmentLogAop;
import com.calsalio.agriculture.login.bean.AppUpgradeNoticeData;
import com.calsalio.agriculture.login.interf.UpgradeListener;
import com.calsalio.agriculture.login.manager.AppUpgradeManager;
import com.calsalio.agriculture.login.utils.UpgradeDialogUtil;
import com.calsalio.agriculture.utils.Utils;
import com.calsalio.log.Logc;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Activity的生命周期通知提供者
 */
public class AppCycleV4Fragment extends Fragment {
    /**
     * Same tag as AppCycleFragment, so both variants log under one name and are told apart only by
     * the message text.
     */
    private static final String TAG = "AppCycleFragment";

    /**
     * Set once by the static initializer; each override reads its own part to build the join point
     * for the before advice.
     */
    private static JoinPoint.StaticPart onCreatePart = null;
    private static JoinPoint.StaticPart onStartPart = null;
    private static JoinPoint.StaticPart onResumePart = null;
    private static JoinPoint.StaticPart onPausePart = null;
    private static JoinPoint.StaticPart onStopPart = null;
    private static JoinPoint.StaticPart onDestroyPart = null;

    /**
     * Created on the first show that passes all guards and reused after that.
     */
    private CommonDialog2 upgradeDialog;
    /**
     * A single instance kept for the fragment's life so removeCallback matches the earlier
     * addCallback.
     */
    private final UpgradeListener upgradeListener = () -> onUpgradeInfoComplete();

    static {
        initStaticParts();
    }

    /**
     * 初始化日志切面使用的各生命周期方法的连接点信息
     */
    private static void initStaticParts() {
        Factory factory = new Factory("AppCycleV4Fragment.java", AppCycleV4Fragment.class);
        onCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.calsalio.agriculture.login.cyclefragment.AppCycleV4Fragment",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 30);
        onStartPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onStart", "com.calsalio.agriculture.login.cyclefragment.AppCycleV4Fragment",
                        "", "", "", "void"), 43);
        onResumePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.calsalio.agriculture.login.cyclefragment.AppCycleV4Fragment",
                        "", "", "", "void"), 49);
        onPausePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onPause", "com.calsalio.agriculture.login.cyclefragment.AppCycleV4Fragment",
                        "", "", "", "void"), 55);
        onStopPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onStop", "com.calsalio.agriculture.login.cyclefragment.AppCycleV4Fragment",
                        "", "", "", "void"), 61);
        onDestroyPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onDestroy", "com.calsalio.agriculture.login.cyclefragment.AppCycleV4Fragment",
                        "", "", "", "void"), 67);
    }

    /**
     * Listener target; it rechecks against whatever notice is cached at that moment.
     */
    private void onUpgradeInfoComplete() {
        Logc.logWithTag(TAG, "upgrade info complete");
        showUpgradeDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: advice, super, show from the cache, then register. A notice cached before
        // creation shows at once, and later ones arrive via the listener.
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreatePart, this, this, savedInstanceState);
            // If the before advice throws, super.onCreate is skipped and the Throwable propagates
            // unchanged.
            ActivityAndFragmentLogAop.aspectOf().beforeV4FragmentLifecycle(joinPoint);
            super.onCreate(savedInstanceState);
            Logc.logWithTag(TAG, "AppCycleV4Fragment onCreate");
            showUpgradeDialog();

            final AppUpgradeManager upgradeManager = AppUpgradeManager.INSTANCE;
            upgradeManager.addCallback(this.upgradeListener);
        } catch (Throwable throwable) {
            // Rethrown as is rather than wrapped, so callers see the original exception type.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onStart() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onStartPart, this, this);
            // Same pattern for start, resume, pause and stop: before advice, super, log.
            ActivityAndFragmentLogAop.aspectOf().beforeV4FragmentLifecycle(joinPoint);
            super.onStart();
            Logc.logWithTag(TAG, "AppCycleV4Fragment onStart");
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumePart, this, this);
            ActivityAndFragmentLogAop.aspectOf().beforeV4FragmentLifecycle(joinPoint);
            super.onResume();
            Logc.logWithTag(TAG, "AppCycleV4Fragment onResume");
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onPause() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onPausePart, this, this);
            ActivityAndFragmentLogAop.aspectOf().beforeV4FragmentLifecycle(joinPoint);
            super.onPause();
            Logc.logWithTag(TAG, "AppCycleV4Fragment onPause");
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onStop() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onStopPart, this, this);
            ActivityAndFragmentLogAop.aspectOf().beforeV4FragmentLifecycle(joinPoint);
            super.onStop();
            Logc.logWithTag(TAG, "AppCycleV4Fragment onStop");
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onDestroy() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onDestroyPart, this, this);
            ActivityAndFragmentLogAop.aspectOf().beforeV4FragmentLifecycle(joinPoint);
            super.onDestroy();
            Logc.logWithTag(TAG, "AppCycleV4Fragment onDestroy");

            // Unregistered after super so the manager stops calling into a destroyed fragment.
            final AppUpgradeManager upgradeManager = AppUpgradeManager.INSTANCE;
            upgradeManager.removeCallback(this.upgradeListener);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Guards run in order: cached notice, non-empty version, accepted by Utils.isNewerVersion,
     * status exactly 1, manager allows a check, activity present and not finishing. For example,
     * status 2 stops at the fourth guard before any dialog is built.
     */
    private void showUpgradeDialog() {
        final AppUpgradeManager upgradeManager = AppUpgradeManager.INSTANCE;
        AppUpgradeNoticeData info = upgradeManager.getCachedNotice();
        if (info == null) {
            return;
        }

        String newVersion = info.getUpgradeVersion();
        if (TextUtils.isEmpty(newVersion)) {
            return;
        }
        if (!Utils.isNewerVersion(newVersion)) {
            return;
        }
        if (info.getStatus() != 1) {
            return;
        }
        if (!upgradeManager.shouldCheckUpgrade()) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (this.upgradeDialog == null) {
            this.upgradeDialog = UpgradeDialogUtil.INSTANCE.createUpgradeDialog(activity, info);
        }
        // Both onCreate and the listener call this, so a dialog already on screen is not shown
        // again.
        if (this.upgradeDialog.isShowing()) {
            return;
        }
        this.upgradeDialog.show();
    }

    /**
     * 不经声明地重新抛出切面中的异常
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erased unchecked cast: the original Throwable, checked ones included, leaves as is; the
        // return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
