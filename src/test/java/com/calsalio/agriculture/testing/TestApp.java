/*
 * Sets up the job tests around one shared test backend and a login state. backend() starts that
 * backend lazily on its first call, sets app.host, and replaces the RxJava and RxAndroid
 * schedulers with immediate ones. It also reseeds the backend whenever a different test class
 * calls. signedOut() readies the login SDK and clears the stored auth, and login(phone) drives the
 * SMS login through backend(). The static fields live for the whole JVM run and are only changed
 * inside the synchronized backend().
 */
package com.calsalio.agriculture.testing;

import static org.junit.Assert.assertEquals;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;

import org.robolectric.RuntimeEnvironment;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stub.backend.Backend;

/**
 * Test setup shared by the job tests: one backend stand-in for the test run, the app's hosts pointed
 * at it (system property app.host), and RxJava's io/computation/main schedulers run in the calling
 * thread so that a request made by a screen has answered when the call returns.
 */
public final class TestApp {

    private static Backend backend;
    /** The test class that last asked for the stand-in: each test class starts from the seed. */
    private static String lastTestClass;

    private TestApp() {
    }

    /**
     * Starts the stand-in once and points the app at it; call from @BeforeClass or @Before. The first
     * call from another test class puts the seeded tables back, so no class sees what another changed.
     */
    public static synchronized Backend backend() {
        // The walk runs from the newest frame to the oldest, and it drops TestApp and any class
        // outside com.calsalio.agriculture. It cuts nested and lambda suffixes at '$' and keeps
        // the last match, which is the outermost caller, so "…jobs.FooTest$1" becomes
        // "…jobs.FooTest". When no frame matches, the caller is "", and all such callers count as
        // one class.
        String caller = StackWalker.getInstance().walk(frames -> frames.map(StackWalker.StackFrame::getClassName)
                .filter(n -> !n.equals(TestApp.class.getName()) && n.startsWith("com.calsalio.agriculture."))
                .map(n -> n.contains("$") ? n.substring(0, n.indexOf('$')) : n).reduce((first, last) -> last).orElse(""));
        // The very first call finds backend null and has nothing to reseed, so the seeded tables
        // are used as they start.
        if (backend != null && !caller.equals(lastTestClass)) {
            backend.reseed();
        }
        lastTestClass = caller;
        if (backend == null) {
            backend = Backend.start(0);
            // The host is set only when the backend first starts, so it stays the same for the
            // whole run.
            System.setProperty("app.host", backend.url());
            // These hooks run each time io(), computation() or newThread() is asked for a
            // scheduler, so subscribeOn work runs in the subscribing thread.
            RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
            RxJavaHooks.setOnComputationScheduler(s -> Schedulers.immediate());
            RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
            // RxAndroidPlugins accepts only one schedulers hook and throws if one is already
            // registered, so reset comes first.
            RxAndroidPlugins.getInstance().reset();
            RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
                @Override
                public Scheduler getMainThreadScheduler() {
                    return Schedulers.immediate();
                }
            });
        }
        return backend;
    }

    /**
     * No one logged in, with the login SDK ready. Workaround, not part of the jobs: the start's
     * hetloginuisdk.ShareLifeCycle.onCreate stops at WXAPIFactory.createWXAPI (VerifyError of the served
     * WeChat OpenSDK under Robolectric) before its HetLoginSDKDelegate.init line, so the login SDK has
     * no context. Do that line.
     */
    public static void signedOut() {
        HetLoginSDKDelegate.init(RuntimeEnvironment.getApplication());
        TokenManager.getInstance().clearAuth();
    }

    /** Logs in the way the SMS login screen does: code requested, code sent, auth model kept. */
    public static void login(String phone) {
        LoginApi api = new LoginApi();
        // toBlocking().first() waits for the first emission, and the immediate schedulers make it
        // answer within this call.
        assertEquals(0, api.requestSmsCode(phone).toBlocking().first().getCode());
        ApiResult<AuthModel> auth = api.loginByMobileCode("", phone, backend().lastSmsCode(phone)).toBlocking().first();
        assertEquals(0, auth.getCode());
        // Kept in TokenManager, which signedOut() clears again.
        TokenManager.getInstance().setAuthModel(auth.getData());
    }
}
