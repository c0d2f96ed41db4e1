package com.calsalio.agriculture.testing;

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

    private TestApp() {
    }

    /** Starts the stand-in once and points the app at it; call from @BeforeClass or @Before. */
    public static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("app.host", backend.url());
            RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
            RxJavaHooks.setOnComputationScheduler(s -> Schedulers.immediate());
            RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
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
}
