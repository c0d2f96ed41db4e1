/*
 * Headless platform fragment that shows an app upgrade dialog for its host activity. It shows once
 * when created and again each time AppUpgradeManager reports finished upgrade info through the
 * listener registered in onCreate and removed in onDestroy. Every lifecycle override builds a
 * JoinPoint from a static part, runs the log aspect's before advice, then hands a closure to its
 * around advice. The closure calls the matching static advice method, which reaches the real super
 * call through a private bridge and logs. The dialog is built once and reused across both
 * triggers.
 */
package com.calsalio.agriculture.login.cyclefragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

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
public class AppCycleFragment extends Fragment {
    private static final String TAG = "AppCycleFragment";

    /**
     * Filled once by the static initializer before any instance exists; each lifecycle override
     * reads one of them to build its join point.
     */
    private static JoinPoint.StaticPart onCreatePart = null;
    private static JoinPoint.StaticPart onStartPart = null;
    private static JoinPoint.StaticPart onResumePart = null;
    private static JoinPoint.StaticPart onPausePart = null;
    private static JoinPoint.StaticPart onStopPart = null;
    private static JoinPoint.StaticPart onDestroyPart = null;

    /**
     * Created lazily on the first show and reused afterwards, so later notices show the dialog
     * built from the first notice.
     */
    private CommonDialog2 upgradeDialog;
    /**
     * Held in a final field so removeCallback in onDestroy gets the very object addCallback got in
     * onCreate; a new lambda there would be a different object.
     */
    private final UpgradeListener upgradeListener = () -> onUpgradeInfoComplete();

    static {
        initStaticParts();
    }

    /**
     * 初始化日志切面使用的各生命周期方法的连接点信息
     */
    private static void initStaticParts() {
        Factory factory = new Factory("AppCycleFragment.java", AppCycleFragment.class);
        onCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.calsalio.agriculture.login.cyclefragment.AppCycleFragment",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 30);
        onStartPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onStart", "com.calsalio.agriculture.login.cyclefragment.AppCycleFragment",
                        "", "", "", "void"), 43);
        onResumePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.calsalio.agriculture.login.cyclefragment.AppCycleFragment",
                        "", "", "", "void"), 49);
        onPausePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onPause", "com.calsalio.agriculture.login.cyclefragment.AppCycleFragment",
                        "", "", "", "void"), 55);
        onStopPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onStop", "com.calsalio.agriculture.login.cyclefragment.AppCycleFragment",
                        "", "", "", "void"), 61);
        onDestroyPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onDestroy", "com.calsalio.agriculture.login.cyclefragment.AppCycleFragment",
                        "", "", "", "void"), 67);
    }

    /**
     * Listener target; it retries the dialog with whatever notice the manager has cached at that
     * moment.
     */
    private void onUpgradeInfoComplete() {
        Logc.logWithTag(TAG, "upgrade info complete");
        showUpgradeDialog();
    }

    /**
     * Calls super first, then shows any notice already cached, then registers the listener so info
     * arriving later also reaches showUpgradeDialog.
     */
    static final void adviceOnCreate(AppCycleFragment fragment, Bundle savedInstanceState, JoinPoint joinPoint) {
        fragment.superOnCreate(savedInstanceState);
        Logc.logWithTag(TAG, "AppCycleFragment onCreate");
        fragment.showUpgradeDialog();

        final AppUpgradeManager upgradeManager = AppUpgradeManager.INSTANCE;
        upgradeManager.addCallback(fragment.upgradeListener);
    }

    /**
     * Unregisters after super so the manager no longer holds this fragment once it is destroyed.
     */
    static final void adviceOnDestroy(AppCycleFragment fragment, JoinPoint joinPoint) {
        fragment.superOnDestroy();

        final AppUpgradeManager upgradeManager = AppUpgradeManager.INSTANCE;
        upgradeManager.removeCallback(fragment.upgradeListener);

        Logc.logWithTag(TAG, "AppCycleFragment onDestroy");
    }

    /**
     * Pause, resume, start and stop advice only call super and log.
     */
    static final void adviceOnPause(AppCycleFragment fragment, JoinPoint joinPoint) {
        fragment.superOnPause();
        Logc.logWithTag(TAG, "AppCycleFragment onPause");
    }

    static final void adviceOnResume(AppCycleFragment fragment, JoinPoint joinPoint) {
        fragment.superOnResume();
        Logc.logWithTag(TAG, "AppCycleFragment onResume");
    }

    static final void adviceOnStart(AppCycleFragment fragment, JoinPoint joinPoint) {
        fragment.superOnStart();
        Logc.logWithTag(TAG, "AppCycleFragment onStart");
    }

    static final void adviceOnStop(AppCycleFragment fragment, JoinPoint joinPoint) {
        fragment.superOnStop();
        Logc.logWithTag(TAG, "AppCycleFragment onStop");
    }

    /**
     * Each guard returns early. A notice must be cached, name a non-empty version that
     * Utils.isNewerVersion accepts, and have status exactly 1, and the manager must allow a check.
     * For example, an empty version stops at the second guard and a status of 0 at the fourth. The
     * host activity must also be present and not finishing.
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
        // onCreate and the listener can both reach here, and this check keeps a visible dialog
        // from being shown twice.
        if (this.upgradeDialog.isShowing()) {
            return;
        }
        this.upgradeDialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The before advice runs first; the actual super call and logging happen only if the
        // around advice invokes the closure.
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreatePart, this, this, savedInstanceState);
            ActivityAndFragmentLogAop.aspectOf().beforeFragmentLifecycle(joinPoint);
            ActivityAndFragmentLogAop aop = ActivityAndFragmentLogAop.aspectOf();
            // Order must match the casts in OnCreateClosure.run: fragment, bundle, join point.
            Object[] args = {this, savedInstanceState, joinPoint};
            aop.aroundFragmentLifecycle(new OnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the advice, checked or not, leaves unchanged without a throws
            // clause.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onDestroy() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onDestroyPart, this, this);
            ActivityAndFragmentLogAop.aspectOf().beforeFragmentLifecycle(joinPoint);
            ActivityAndFragmentLogAop aop = ActivityAndFragmentLogAop.aspectOf();
            // OnDestroyClosure.run reads this as fragment then join point; the other four
            // overrides follow the same layout.
            Object[] args = {this, joinPoint};
            aop.aroundFragmentLifecycle(new OnDestroyClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onPause() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onPausePart, this, this);
            ActivityAndFragmentLogAop.aspectOf().beforeFragmentLifecycle(joinPoint);
            ActivityAndFragmentLogAop aop = ActivityAndFragmentLogAop.aspectOf();
            Object[] args = {this, joinPoint};
            aop.aroundFragmentLifecycle(new OnPauseClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumePart, this, this);
            ActivityAndFragmentLogAop.aspectOf().beforeFragmentLifecycle(joinPoint);
            ActivityAndFragmentLogAop aop = ActivityAndFragmentLogAop.aspectOf();
            Object[] args = {this, joinPoint};
            aop.aroundFragmentLifecycle(new OnResumeClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onStart() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onStartPart, this, this);
            ActivityAndFragmentLogAop.aspectOf().beforeFragmentLifecycle(joinPoint);
            ActivityAndFragmentLogAop aop = ActivityAndFragmentLogAop.aspectOf();
            Object[] args = {this, joinPoint};
            aop.aroundFragmentLifecycle(new OnStartClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onStop() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onStopPart, this, this);
            ActivityAndFragmentLogAop.aspectOf().beforeFragmentLifecycle(joinPoint);
            ActivityAndFragmentLogAop aop = ActivityAndFragmentLogAop.aspectOf();
            Object[] args = {this, joinPoint};
            aop.aroundFragmentLifecycle(new OnStopClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 不经声明地重新抛出切面中的异常
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original Throwable, checked or not, is thrown
        // as is; the RuntimeException return type exists only so callers can write throw
        // rethrow(...).
        throw (T) thrown;
    }

    /**
     * Private bridges exist because the static advice methods cannot use super; each forwards to
     * the platform Fragment implementation.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void superOnDestroy() {
        super.onDestroy();
    }

    private void superOnPause() {
        super.onPause();
    }

    private void superOnResume() {
        super.onResume();
    }

    private void superOnStart() {
        super.onStart();
    }

    private void superOnStop() {
        super.onStop();
    }
}
