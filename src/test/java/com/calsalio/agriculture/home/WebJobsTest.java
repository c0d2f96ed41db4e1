/*
 * Checks the addresses that web entries build and the native actions that page script triggers.
 * Entries are tapped or launched, and the URL of the started intent is compared against the
 * backend's base URL. For loaded pages, WebCommonActivity is built, the WebView is found by
 * walking the view tree, and the object registered as "bindJavaScript" is invoked by reflection
 * through js, as page script would call it. After each bridge call the main looper is idled, so
 * that starting a screen or finishing happens before the assertions run.
 */
package com.calsalio.agriculture.home;

import static com.calsalio.agriculture.home.HomeJobsTest.PHONE;
import static com.calsalio.agriculture.home.HomeJobsTest.click;
import static com.calsalio.agriculture.home.HomeJobsTest.fragment;
import static com.calsalio.agriculture.home.HomeJobsTest.login;
import static com.calsalio.agriculture.home.HomeJobsTest.main;
import static com.calsalio.agriculture.home.HomeJobsTest.started;
import static com.calsalio.agriculture.home.HomeJobsTest.webUrl;
import static com.calsalio.agriculture.home.VillageJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.agriculture.R;
import com.calsalio.agriculture.bean.WebParamsBean;
import com.calsalio.agriculture.clientb.family.page.EduH5ActivityB;
import com.calsalio.agriculture.clientc.farming.page.FarmingFragment;
import com.calsalio.agriculture.clientc.politics.page.ThreeServicesOpenActivity;
import com.calsalio.agriculture.clientc.user.page.UserCenterFragment;
import com.calsalio.agriculture.main.MainActivity;
import com.calsalio.agriculture.page.WebCommonActivity;
import com.calsalio.agriculture.qrcode.ScanUrlActivity;
import com.calsalio.agriculture.service.IClientBService;
import com.calsalio.agriculture.testing.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/**
 * Web pages: the address each entry builds and the bridge calls a page makes reaching native code
 * (Robolectric's WebView runs no page script, so the test calls the bridge as the page would):
 * farming pages, school reminders on the B side, the in-app browser, the
 * traceability scan, party-building jumps, the Me tab's portal pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class WebJobsTest {

    @BeforeClass
    public static void startBackend() {
        TestApp.backend();
    }

    @org.junit.AfterClass
    public static void forgetRole() {
        HomeJobsTest.forgetRole();
    }

    /** The page's JS interface object, as the in-app browser registered it on its web view. */
    static Object bridge(View root) {
        // The search starts at the decor view, so a WebView anywhere in the window is found.
        android.webkit.WebView web = systemWebView(root);
        assertNotNull("a web view", web);
        // Robolectric's WebView shadow keeps each object passed to addJavascriptInterface under
        // its name; this looks up the name the browser used.
        Object b = shadowOf(web).getJavascriptInterface("bindJavaScript");
        assertNotNull("bindJavaScript registered", b);
        return b;
    }

    /**
     * Searches the tree depth-first and returns the first WebView met, or null when there is none.
     * Child order decides which one is found when a window holds several.
     */
    static android.webkit.WebView systemWebView(View v) {
        if (v instanceof android.webkit.WebView) {
            return (android.webkit.WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = systemWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** Calls a bridge method by name with string arguments, as page script does. */
    static void js(Object bridge, String method, String... args) throws Exception {
        // getMethods lists public methods, including inherited ones. A match also needs an exact
        // argument count and the JavascriptInterface annotation, which is what exposes a method to
        // page script. When two candidates have the same name and count, the first in getMethods
        // order is used.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length
                    && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                // The cast makes the String array serve as the argument array itself, so each
                // string fills one parameter.
                m.invoke(bridge, (Object[]) args);
                // Idling runs whatever the bridge method posted to the main thread, such as
                // finishing or starting a screen, before the caller asserts.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached when no public, annotated method has this name and argument count.
        throw new AssertionError("no bridge method " + method);
    }

    /**
     * Launches the in-app browser, with a title bar, from a throwaway Activity, then returns the
     * browser built from the recorded intent.
     */
    private static WebCommonActivity page(String url) {
        WebCommonActivity.launch(org.robolectric.Robolectric.buildActivity(Activity.class).setup().get(),
                new WebParamsBean.Builder().setShowTitleBar(true).setUrl(url).build());
        return open(WebCommonActivity.class, started());
    }

    /** The farming tab opens the weather warnings for my city and the crop encyclopedia. */
    @Test
    public void farmingTabOpensWarningsForMyCityAndCropWiki() {
        login(PHONE, 0);
        MainActivity m = main();
        View farming = fragment(m, FarmingFragment.class).getView();
        click(farming, m.getString(R.string.str_meteorological_disaster));
        String warning = webUrl(started());
        // The warning address must start with the backend's base URL and end with the city query.
        // Only the two ends are checked.
        assertTrue(warning, warning.startsWith(TestApp.backend().url()) && warning.endsWith("/meteorological/warning?city=440300"));
        click(farming, m.getString(R.string.str_crop_encyclopedia));
        // The encyclopedia address is fixed, so the whole address is compared.
        assertEquals(TestApp.backend().url() + "/platformAdmin/agricuture/cropwiki", webUrl(started()));
    }

    /** On the business side the school reminders open the B school page on its reminder path. */
    @Test
    public void schoolRemindersOpenTheBusinessSchoolPage() {
        login(PHONE, 1);
        // main() is called only to bring the main screen up under the business role; its return
        // value is not used.
        main();
        // ARouter looks up the IClientBService implementation by its interface. startPage receives
        // the reminder path, together with the null and empty arguments shown.
        ARouter.getInstance().navigation(IClientBService.class)
                .startPage(org.robolectric.Robolectric.buildActivity(Activity.class).setup().get(), "/messageRemind", null, "");
        Intent i = started();
        assertEquals(EduH5ActivityB.class.getName(), i.getComponent().getClassName());
        // The intent carries only the path. The page adds its school prefix itself, as the
        // loaded-URL check below shows.
        assertEquals("/messageRemind", i.getStringExtra(EduH5ActivityB.URL_KEY));
        EduH5ActivityB page = open(EduH5ActivityB.class, i);
        String loaded = shadowOf(systemWebView(page.getWindow().getDecorView())).getLastLoadedUrl();
        // Only the end of the loaded address is checked, so the host and base path may vary.
        assertTrue(loaded, loaded.endsWith("/school/m/#/messageRemind"));
    }

    /** The browser loads the page's address, and the page's closePage call closes it. */
    @Test
    public void browserLoadsThePageAndClosePageClosesIt() throws Exception {
        login(PHONE, 0);
        String url = TestApp.backend().url() + "/platformAdmin/digital/hometown/";
        WebCommonActivity.launch(org.robolectric.Robolectric.buildActivity(Activity.class).setup().get(),
                new WebParamsBean.Builder().setShowTitleBar(true).setUrl(url).build());
        // The activity is built here rather than through open, so that its controller is kept for
        // the destroy at the end.
        ActivityController<WebCommonActivity> c = org.robolectric.Robolectric.buildActivity(WebCommonActivity.class, started()).setup();
        WebCommonActivity w = c.get();
        assertEquals(url, shadowOf(systemWebView(w.getWindow().getDecorView())).getLastLoadedUrl());
        // closePage takes two callback names; "ok1" and "fail1" are just labels the bridge
        // receives.
        js(bridge(w.getWindow().getDecorView()), "closePage", "ok1", "fail1");
        // isFinishing shows that finish() was called. The activity is destroyed only by the
        // controller calls that follow.
        assertTrue(w.isFinishing());
        // the closed page is destroyed, as the system does
        c.pause().stop().destroy();
    }

    /** A page asking for the traceability code opens the QR scanner. */
    @Test
    public void pageAsksForTracingCodeAndTheScannerOpens() throws Exception {
        login(PHONE, 0);
        WebCommonActivity w = page(TestApp.backend().url() + "/trace");
        js(bridge(w.getWindow().getDecorView()), "h5GetDataFromNative", "het://h5get/common/getTracingQrCode", "ok2", "fail2");
        assertEquals(ScanUrlActivity.class.getName(), started().getComponent().getClassName());
    }

    /** The party-building routes sent by a page open party news (11) and member style (12). */
    @Test
    public void partyBuildingRoutesOpenNativeScreens() throws Exception {
        login(PHONE, 0);
        WebCommonActivity w = page(TestApp.backend().url() + "/platformAdmin/IPB");
        Object b = bridge(w.getWindow().getDecorView());
        // The empty string fills the data parameter. Both routes start ThreeServicesOpenActivity,
        // and they can be told apart only by their extras.
        js(b, "h5SendDataToNative", "het://h5/common/djyw", "", "ok3", "fail3");
        Intent news = started();
        assertEquals(ThreeServicesOpenActivity.class.getName(), news.getComponent().getClassName());
        js(b, "h5SendDataToNative", "het://h5/common/dyfc", "", "ok4", "fail4");
        Intent style = started();
        assertEquals(ThreeServicesOpenActivity.class.getName(), style.getComponent().getClassName());
        // The extras are compared through Bundle.toString, so the check only proves that 11 and 12
        // appear somewhere in the respective bundles.
        assertTrue(news.getExtras().toString().contains("11") && style.getExtras().toString().contains("12"));
    }

    /** The Me tab's host row opens the portal's session list, its event record row the exposure records of a villager. */
    @Test
    public void meTabOpensPortalSessionListAndExposureRecords() {
        login(PHONE, 0);
        View me = fragment(main(), UserCenterFragment.class).getView();
        // The host row's click builds the session-list address.
        me.findViewById(R.id.partake).performClick();
        String sessions = webUrl(started());
        // Only the fixed start up to appId= and the fragment at the end are checked; the appId
        // value and anything in between are left free.
        assertTrue(sessions, sessions.startsWith(TestApp.backend().url() + "/platformAdmin/IPB?appId=") && sessions.endsWith("#/session/list"));
        me.findViewById(R.id.event_record).performClick();
        String records = webUrl(started());
        // The records address must end with loginType=2; its appId is not checked.
        assertTrue(records, records.startsWith(TestApp.backend().url() + "/platformAdmin/exposureAndPraise/?appId=") && records.endsWith("loginType=2"));
    }
}
