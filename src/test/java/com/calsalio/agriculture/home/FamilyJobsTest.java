/*
 * Checks that an H5 school page can send HTTP requests through the app's JavaScript bridge. Each
 * answer must come back as a javascript: URL that names the callback the page passed. A third test
 * checks that the family-members screen lists the household. deferIo, also used by
 * FamilyJobs2Test, moves io scheduling onto the main looper, and the @After hook restores
 * immediate scheduling so no test leaves io deferred.
 */
package com.calsalio.agriculture.home;

import static com.calsalio.agriculture.home.HomeJobsTest.PHONE;
import static com.calsalio.agriculture.home.HomeJobsTest.login;
import static com.calsalio.agriculture.home.HomeJobsTest.started;
import static com.calsalio.agriculture.home.HomeJobsTest.texts;
import static com.calsalio.agriculture.home.VillageJobsTest.open;
import static com.calsalio.agriculture.home.WebJobsTest.bridge;
import static com.calsalio.agriculture.home.WebJobsTest.js;
import static com.calsalio.agriculture.home.WebJobsTest.systemWebView;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calsalio.agriculture.clientc.family.page.EduH5Activity;
import com.calsalio.agriculture.clientc.user.page.FarmilyUserActivity;
import com.calsalio.agriculture.testing.TestApp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** People services: a school page's proxy calls and family members. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FamilyJobsTest {

    @BeforeClass
    public static void startBackend() {
        TestApp.backend();
    }

    @org.junit.AfterClass
    public static void forgetRole() {
        HomeJobsTest.forgetRole();
    }

    /**
     * As on a device, a screen's request answers after the screen has set itself up: from here
     * io work waits in the main looper until the test lets it run.
     */
    static void deferIo() {
        // Each io task is posted to a Handler on the main looper, so it runs only when a test
        // idles that looper; Schedulers.from turns the posting lambda into a scheduler.
        rx.plugins.RxJavaHooks.setOnIOScheduler(s -> rx.schedulers.Schedulers.from(
                r -> new android.os.Handler(android.os.Looper.getMainLooper()).post(r)));
    }

    @After
    public void immediateIo() {
        rx.plugins.RxJavaHooks.setOnIOScheduler(s -> rx.schedulers.Schedulers.immediate());
    }

    /** A school page's proxied request reaches the backend and its answer goes back to the page. */
    @Test
    public void schoolPageProxiesRequestsThroughTheApp() throws Exception {
        login(PHONE, 0);
        EduH5Activity page = open(EduH5Activity.class, new Intent().putExtra(EduH5Activity.URL_KEY, "/growth"));
        View root = page.getWindow().getDecorView();
        // Passes the full endpoint URL, an empty JSON body, the method, the names of the success
        // and failure callbacks, and a final "1".
        js(bridge(root), "relProxyHttp", TestApp.backend().url() + "/v5/app/digital/population/aged", "{}", "GET", "ok6", "fail6", "1");
        // Polls up to 50 times, 100 ms apart (about five seconds), idling the main looper each
        // round until the callback URL names ok6. String.valueOf turns a null URL into text so
        // contains does not throw.
        for (int n = 0; n < 50 && !String.valueOf(shadowOf(systemWebView(root)).getLastLoadedUrl()).contains("ok6"); n++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        String answered = shadowOf(systemWebView(root)).getLastLoadedUrl();
        // The answer must be a javascript: URL naming ok6 and carrying data from the
        // aged-population endpoint.
        assertTrue(answered, answered.startsWith("javascript:") && answered.contains("ok6") && answered.contains("张大爷"));
    }

    /** Each request a school page proxies through the app answers to that request's own callback. */
    @Test
    public void proxiedAnswersReachTheirOwnCallback() throws Exception {
        login(PHONE, 0);
        EduH5Activity page = open(EduH5Activity.class, new Intent().putExtra(EduH5Activity.URL_KEY, "/growth"));
        View root = page.getWindow().getDecorView();
        // Two requests are sent in turn with different callback names, so an answer sent to the
        // earlier callback fails the second round. Each answer is read right after js returns, so
        // this path must answer without idling.
        for (String n : new String[]{"1", "2"}) {
            js(bridge(root), "proxyH5Http", TestApp.backend().url(), "/v5/app/educommon/changeId",
                    "{\"method\":\"GET\",\"data\":\"{}\"}", "ok" + n, "fail" + n);
            String answered = shadowOf(systemWebView(root)).getLastLoadedUrl();
            assertTrue(answered, answered.startsWith("javascript:") && answered.contains("ok" + n) && answered.contains("domainName"));
        }
    }

    /** My family members lists the household. */
    @Test
    public void familyMembersListTheHousehold() {
        login(PHONE, 0);
        // Deferred before the screen starts, so its household request runs after the screen has
        // set up.
        deferIo();
        FarmilyUserActivity.start(Robolectric.buildActivity(Activity.class).setup().get());
        String t = texts(open(FarmilyUserActivity.class, started()).getWindow().getDecorView());
        // The excluded name checks that only this household's members are listed.
        assertTrue(t, t.contains("张三") && t.contains("李梅") && t.contains("张大爷") && !t.contains("王五"));
    }
}
