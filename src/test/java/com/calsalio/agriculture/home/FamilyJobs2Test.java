/*
 * Checks the people-service panels of the main screen using HomeJobsTest's helpers. Each test logs
 * in with a role index, where 0, 1 and 2 pick the clientc, clientb and clientg panel classes. It
 * then defers io work to the main looper so the fragment sets up before its data arrives, and
 * either reads the panel's text or clicks into an H5 page and checks the loaded URL. After each
 * test io runs immediately again, and after the class the role is forgotten through HomeJobsTest.
 * The last test drives the settings SDK's feedback form and counts matching rows in the backend's
 * feedback table.
 */
package com.calsalio.agriculture.home;

import static com.calsalio.agriculture.home.HomeJobsTest.PHONE;
import static com.calsalio.agriculture.home.HomeJobsTest.click;
import static com.calsalio.agriculture.home.HomeJobsTest.fragment;
import static com.calsalio.agriculture.home.HomeJobsTest.login;
import static com.calsalio.agriculture.home.HomeJobsTest.main;
import static com.calsalio.agriculture.home.HomeJobsTest.started;
import static com.calsalio.agriculture.home.HomeJobsTest.texts;
import static com.calsalio.agriculture.home.VillageJobsTest.open;
import static com.calsalio.agriculture.home.WebJobsTest.systemWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.calsalio.agriculture.clientb.family.page.EduServiceFragmentB;
import com.calsalio.agriculture.clientc.family.page.EduH5Activity;
import com.calsalio.agriculture.clientc.family.page.EduServiceFragment;
import com.calsalio.agriculture.clientc.family.page.ElderlyCareH5Activity;
import com.calsalio.agriculture.clientc.family.page.ElderlyCareServiceFragment;
import com.calsalio.agriculture.clientg.family.page.EduServiceFragmentG;
import com.calsalio.agriculture.clientg.family.page.ElderlyCareServiceFragmentG;
import com.calsalio.agriculture.testing.TestApp;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.ui.activity.feedback.HetFeedBackActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stub.backend.Store;

/** People services from the Service tab: school apps, switching the child, elderly care; the setting SDK's feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FamilyJobs2Test {

    @BeforeClass
    public static void startBackend() {
        // Only makes sure the shared backend exists before the first test.
        TestApp.backend();
    }

    @AfterClass
    public static void forgetRole() {
        HomeJobsTest.forgetRole();
    }

    /**
     * Undoes deferIo after every test, including the mid-test call in
     * schoolAppsShowOnTheBusinessAndGovernmentSides, so the next test starts with io run at once.
     */
    @After
    public void immediateIo() {
        rx.plugins.RxJavaHooks.setOnIOScheduler(s -> rx.schedulers.Schedulers.immediate());
    }

    /**
     * Logs in as role 0 and defers io before main() builds the screen, so the school fragment's
     * requests run from the main looper after it has set up.
     */
    private static View eduPanel() {
        login(PHONE, 0);
        FamilyJobsTest.deferIo();
        return fragment(main(), EduServiceFragment.class).getView();
    }

    /** The school panel shows the parent's child and the school's apps; an app opens its page on the school host. */
    @Test
    public void schoolAppsOpenTheirPageOnTheSchoolHost() {
        View panel = eduPanel();
        String t = texts(panel);
        // the child the platform holds (switching the child may have changed it) with the age from the birthday
        assertTrue(t, t.matches(".*张小[明红]\\|平山小学\\|.*") && t.contains("岁") && t.contains("成长档案|") && t.contains("请假|"));
        click(panel, "成长档案");
        EduH5Activity page = open(EduH5Activity.class, started());
        String url = shadowOf(systemWebView(page.getWindow().getDecorView())).getLastLoadedUrl();
        // The prefix fixes both the school host the backend serves and the growth route the
        // clicked app maps to.
        assertTrue(url, url.startsWith(TestApp.backend().url() + "/school/m/#/growth"));
        assertTrue(texts(page.getTitleView()).contains("成长档案|"));
    }

    /** Picking the other child in the switch popup moves the school panel to that child. */
    @Test
    public void switchingTheChildShowsTheOther() throws Exception {
        View panel = eduPanel();
        panel.findViewById(com.calsalio.agriculture.clientc.R.id.change_baby_list).performClick();
        // childPopup is private to EduServiceFragment, so it is read by reflection from the
        // fragment attached to the panel's activity.
        java.lang.reflect.Field f = EduServiceFragment.class.getDeclaredField("childPopup");
        f.setAccessible(true);
        PopupWindow popup = (PopupWindow) f.get(fragment((androidx.fragment.app.FragmentActivity) panel.getContext(), EduServiceFragment.class));
        assertTrue(popup.isShowing());
        View list = popup.getContentView();
        // Measured and laid out by hand (full width, height at most 2000) so the popup's rows have
        // a size before click searches them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        click(list, "张小红");
        // With io deferred, this runs the request the selection triggered and the panel update
        // that follows it.
        ShadowLooper.idleMainLooper();
        String t = texts(panel);
        // The age must now be the one derived from the second child's birthday, so the age line
        // has followed the switch too.
        assertTrue(t, t.contains("张小红|") && !t.contains("张小明|") && t.contains("7岁"));
    }

    /** The care panel shows the elderly relative and the platform's menus; a menu opens its page on the care host. */
    @Test
    public void careMenuOpensItsPageOnTheCareHost() {
        login(PHONE, 0);
        FamilyJobsTest.deferIo();
        View panel = fragment(main(), ElderlyCareServiceFragment.class).getView();
        String t = texts(panel);
        // The panel must not show its empty-state text next to the fetched names, so a half-loaded
        // state fails.
        assertTrue(t, t.contains("张大爷|") && t.contains("平山村居家养老服务中心|") && t.contains("健康档案|") && t.contains("紧急呼叫|") && !t.contains("暂无数据"));
        click(panel, "健康档案");
        ElderlyCareH5Activity page = open(ElderlyCareH5Activity.class, started());
        String url = shadowOf(systemWebView(page.getWindow().getDecorView())).getLastLoadedUrl();
        // Care pages load from the backend's /health path, not from the school host.
        assertTrue(url, url.startsWith(TestApp.backend().url() + "/health"));
        assertTrue(texts(page.getTitleView()).contains("健康档案|"));
    }

    /** The school panel shows the school's apps on the business and government sides too. */
    @Test
    public void schoolAppsShowOnTheBusinessAndGovernmentSides() {
        // Role 1 comes first, then role 2 in the same test. The immediateIo call between the
        // logins lets the second login's own work run at once, and io is then deferred again for
        // the clientg panel.
        login(PHONE, 1);
        FamilyJobsTest.deferIo();
        String b = texts(fragment(main(), EduServiceFragmentB.class).getView());
        assertTrue(b, b.contains("|成长档案|请假|") && b.contains("家委会|")); // the teacher's position
        immediateIo();
        login(PHONE, 2);
        FamilyJobsTest.deferIo();
        String g = texts(fragment(main(), EduServiceFragmentG.class).getView());
        assertTrue(g, g.contains("|成长档案|请假|"));
    }

    /** The government care panel shows the nursing home and the platform's menus. */
    @Test
    public void careMenusShowOnTheGovernmentSide() {
        login(PHONE, 2);
        FamilyJobsTest.deferIo();
        String g = texts(fragment(main(), ElderlyCareServiceFragmentG.class).getView());
        assertTrue(g, g.contains("平山村居家养老服务中心|") && g.contains("健康档案|"));
    }

    /** The setting SDK's feedback refuses a contact that is no phone or e-mail, and sends a good one. */
    @Test
    public void sdkFeedbackChecksTheContactAndSends() {
        login(PHONE, 0);
        HetFeedBackActivity a = Robolectric.buildActivity(HetFeedBackActivity.class).setup().get();
        // The nanoTime suffix makes the text unique, so sent counts only this run's rows on the
        // shared backend.
        String text = "灯不亮了 " + System.nanoTime();
        ((EditText) a.findViewById(R.id.edt_suggestion)).setText(text);
        ((EditText) a.findViewById(R.id.edt_contact)).setText("not-a-contact");
        a.findViewById(R.id.btn_submit).performClick();
        ShadowLooper.idleMainLooper();
        // After the invalid contact, no row with this text and the good contact may exist.
        assertEquals(0, sent(text));
        ((EditText) a.findViewById(R.id.edt_contact)).setText("13800000002");
        a.findViewById(R.id.btn_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, sent(text));
        // A successful send closes the form.
        assertTrue(a.isFinishing());
    }

    /**
     * Counts feedback rows whose content and contact both match: 0 means not sent, and more than 1
     * would mean a duplicate submit.
     */
    private static int sent(String text) {
        int n = 0;
        for (JsonObject f : TestApp.backend().store().table("feedback")) {
            if (text.equals(Store.str(f, "content")) && "13800000002".equals(Store.str(f, "contact"))) {
                n++;
            }
        }
        return n;
    }
}
