/*
 * Acts as the launcher screen. If consent to the privacy policy is already stored, goNext runs at
 * once; otherwise the privacy screen is started for a result and its answer arrives through
 * onActivityResult. onActivityResult and onDestroy each build a join point, call the logging
 * aspect's before advice and pass a closure to its around advice. The closure's path ends in
 * handleActivityResult or handleDestroy, which call super through private bridges. Every path
 * either moves on to the next screen and finishes or simply finishes.
 */
package com.calsalio.agriculture.welcome;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.agriculture.R;
import com.calsalio.agriculture.aop.ActivityAndFragmentLogAop;
import com.calsalio.agriculture.login.manager.AppUpgradeManager;
import com.calsalio.agriculture.login.page.LoginMessageActivity;
import com.calsalio.agriculture.page.HetPrivacyNewActivity;
import com.calsalio.agriculture.service.IMainService;
import com.calsalio.agriculture.service.InitializeService;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.tortanex.core.login.CheckLoginManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Launcher: asks for privacy consent once (HetPrivacyNewActivity, started for a result), then starts
 * the background initialisation and opens the SMS login when nobody is logged in, else the home page.
 * onActivityResult and onDestroy are woven by ActivityAndFragmentLogAop through IntentStartClosure and
 * WelcomeMethodClosure.
 */
public class WelcomeActivity extends AppCompatActivity {

    /** Request code of the privacy screen; that screen answers with the same value as result code. */
    static final int REQUEST_CODE_PRIVACY = 0x101;
    /**
     * The preferences key checked to skip the privacy screen; this class only reads it.
     */
    private static final String KEY_PRIVACY_AGREED = "is_privacy_policy_agreed";

    /**
     * Static join point descriptions of the two advised methods, built once when the class loads
     * and reused for every call.
     */
    private static JoinPoint.StaticPart resultStaticPart;
    private static JoinPoint.StaticPart destroyStaticPart;

    static {
        Factory factory = new Factory("WelcomeActivity.java", WelcomeActivity.class);
        // Describes onActivityResult with its parameter types and names, matching the Object array
        // built in onActivityResult.
        resultStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onActivityResult",
                "com.calsalio.agriculture.welcome.WelcomeActivity", "int:int:android.content.Intent",
                "requestCode:resultCode:data", "", "void"), 0);
        destroyStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDestroy",
                "com.calsalio.agriculture.welcome.WelcomeActivity", "", "", "", "void"), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Consent already stored: no privacy screen is shown.
        if (SharePreferencesUtil.getBoolean(this, KEY_PRIVACY_AGREED)) {
            goNext();
        } else {
            // The answer comes back with REQUEST_CODE_PRIVACY to onActivityResult.
            HetPrivacyNewActivity.start(this, REQUEST_CODE_PRIVACY);
        }
    }

    /** Starts the background initialisation, then leaves for the login or the home page. */
    private void goNext() {
        // Uses the application context, since this activity finishes right away.
        InitializeService.start(getApplicationContext());
        AppUpgradeManager.INSTANCE.loadUpgradeInfo();
        // The target depends on whether a login is already present: home page when logged in, else
        // the SMS login screen.
        if (CheckLoginManager.getInstance().isLogin()) {
            ARouter.getInstance().navigation(IMainService.class).startHomePage(this);
        } else {
            LoginMessageActivity.start(this, false);
        }
        // Finishing keeps the welcome screen out of the back stack.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        JoinPoint joinPoint = Factory.makeJP(resultStaticPart, this, this,
                new Object[]{Conversions.intObject(requestCode), Conversions.intObject(resultCode), data});
        // Before advice runs first, then the around advice with the closure that does the real
        // work.
        ActivityAndFragmentLogAop.aspectOf().beforeActivityMethod(joinPoint);
        // Packs the activity, both codes, the data and the join point into the array handed to the
        // closure.
        Object[] state = {this, Conversions.intObject(requestCode), Conversions.intObject(resultCode), data, joinPoint};
        try {
            ActivityAndFragmentLogAop.aspectOf().logAround(new IntentStartClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // onActivityResult cannot declare checked exceptions, so any non-runtime Throwable
            // from the advice is wrapped in RuntimeException.
            throw thrown instanceof RuntimeException ? (RuntimeException) thrown : new RuntimeException(thrown);
        }
    }

    /** The privacy screen answers with its request code on "agree"; anything else (back, disagree) ends here. */
    static void handleActivityResult(WelcomeActivity activity, long requestCode, long resultCode, Intent data,
                                     JoinPoint joinPoint) {
        // super runs first for every request, so other result handling still takes place.
        activity.superOnActivityResult((int) requestCode, (int) resultCode, data);
        if (requestCode != REQUEST_CODE_PRIVACY) {
            return;
        }
        // The privacy screen answers "agree" with a result code equal to its request code;
        // anything else, including RESULT_CANCELED from back, closes the app.
        if (resultCode == REQUEST_CODE_PRIVACY) {
            activity.goNext();
        } else {
            activity.finish();
        }
    }

    /**
     * A bridge so that the static handler can reach the superclass method.
     */
    private void superOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Same shape as onActivityResult: join point, before advice, then around advice with a
        // closure.
        JoinPoint joinPoint = Factory.makeJP(destroyStaticPart, this, this);
        ActivityAndFragmentLogAop.aspectOf().beforeDestroy(joinPoint);
        try {
            ActivityAndFragmentLogAop.aspectOf().aroundDestroy(
                    new WelcomeMethodClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // onDestroy cannot declare checked exceptions, so anything other than a
            // RuntimeException is wrapped.
            throw thrown instanceof RuntimeException ? (RuntimeException) thrown : new RuntimeException(thrown);
        }
    }

    /**
     * Only calls super; the join point is not used here.
     */
    static void handleDestroy(WelcomeActivity activity, JoinPoint joinPoint) {
        activity.superOnDestroy();
    }

    private void superOnDestroy() {
        super.onDestroy();
    }
}
