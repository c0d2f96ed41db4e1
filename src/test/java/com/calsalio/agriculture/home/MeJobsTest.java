/*
 * Exercises the Me tab, Settings and About, the feedback list and the setting SDK's feedback
 * screens under Robolectric, against the backend that TestApp.backend() starts in the same
 * process. It reuses HomeJobsTest's login, fragment lookup, text dump and started-intent helpers,
 * and VillageJobsTest's open. Each test logs in, builds the screen, idles the main looper so
 * backend answers arrive, then checks either the visible text or the next started intent. The
 * class-level reset after the run keeps a role chosen here from carrying into other test classes.
 */
package com.calsalio.agriculture.home;

import static com.calsalio.agriculture.home.HomeJobsTest.PHONE;
import static com.calsalio.agriculture.home.HomeJobsTest.find;
import static com.calsalio.agriculture.home.HomeJobsTest.fragment;
import static com.calsalio.agriculture.home.HomeJobsTest.login;
import static com.calsalio.agriculture.home.HomeJobsTest.main;
import static com.calsalio.agriculture.home.HomeJobsTest.started;
import static com.calsalio.agriculture.home.HomeJobsTest.texts;
import static com.calsalio.agriculture.home.HomeJobsTest.webUrl;
import static com.calsalio.agriculture.home.VillageJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calsalio.agriculture.R;
import com.calsalio.agriculture.clientb.user.page.UserCenterFragmentB;
import com.calsalio.agriculture.clientc.user.page.UserCenterFragment;
import com.calsalio.agriculture.setting.AboutActivity;
import com.calsalio.agriculture.setting.AgriFeedBackActivity;
import com.calsalio.agriculture.setting.SettingActivity;
import com.calsalio.agriculture.testing.TestApp;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedBackActivity;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedbackDetailActivity;
import com.calsalio.hetsettingsdk.ui.activity.feedback.HetFeedBackActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import stub.backend.Store;

/** Me tab, settings, about, the feedback list's row and the setting SDK's feedback list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MeJobsTest {

    /**
     * The backend is started once for the whole class, so every test shares one store and rows
     * added by one test stay visible to the tests after it.
     */
    @BeforeClass
    public static void startBackend() {
        TestApp.backend();
    }

    @org.junit.AfterClass
    public static void forgetRole() {
        HomeJobsTest.forgetRole();
    }

    /** The villager's Me tab shows the user and, by its role's menus, the family members row; the business one the work organisation row. */
    @Test
    public void meTabShowsUserAndRoleEntries() {
        // The second argument picks the role. Role 0 gives the villager's UserCenterFragment, and
        // role 1 below gives UserCenterFragmentB.
        login(PHONE, 0);
        View c = fragment(main(), UserCenterFragment.class).getView();
        // The bars in the expected string mark field boundaries in the texts output. The name and
        // the phone must therefore appear as whole, adjacent texts, not merely as parts of longer
        // ones.
        assertTrue(texts(c), texts(c).contains("|张三|13800000001|"));
        assertEquals(View.VISIBLE, c.findViewById(R.id.user_info).getVisibility());
        // Logging in again with role 1 switches roles within the same test. main() is called
        // afresh so the business variant of the Me fragment is the one looked up.
        login(PHONE, 1);
        View b = fragment(main(), UserCenterFragmentB.class).getView();
        assertEquals(View.VISIBLE, b.findViewById(R.id.device_mechanism).getVisibility());
    }

    /** Settings open About, which shows the version and opens the ICP filing page. */
    @Test
    public void settingsOpenAboutAndItsFilingLink() throws Exception {
        login(PHONE, 0);
        SettingActivity s = open(SettingActivity.class, new Intent());
        s.findViewById(R.id.iv_about_app).performClick();
        AboutActivity about = open(AboutActivity.class, started());
        String t = texts(about.getWindow().getDecorView());
        // The expected label is built from the installed package's versionName rather than written
        // into the test, so it follows version changes. The trailing bar requires the label to end
        // right after the version.
        assertTrue(t, t.contains("V" + about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName + "|"));
        about.findViewById(R.id.tv_app_info_ipc).performClick();
        // webUrl reads the address the web screen was asked to open from the recorded intent. The
        // filing row must open exactly this address.
        assertEquals("https://beian.miit.gov.cn", webUrl(started()));
    }

    /** Tapping a row of my feedback opens its detail. */
    @Test
    public void feedbackRowOpensDetail() {
        login(PHONE, 0);
        // The feedback row is written straight into the store. nextId hands out the next free
        // feedbackId, and the row has no pictures and an empty reply list.
        Store store = TestApp.backend().store();
        store.table("feedback").add(Store.obj("feedbackId", store.nextId("feedback", "feedbackId"), "_userId", "10001",
                "content", "虫情灯不亮", "feedbackType", 1, "readState", 1, "status", 0,
                "feedbackTime", System.currentTimeMillis(), "feedbackPicUrls", "", "feedbackReplies", new ArrayList<>()));
        // startFeedbackActivity needs a context to start from, so a throwaway Activity is built
        // for it. The list itself is then built from the intent that call recorded.
        AgriFeedBackActivity.startFeedbackActivity(Robolectric.buildActivity(Activity.class).setup().get(), new ArrayList<>());
        AgriFeedBackActivity list = open(AgriFeedBackActivity.class, started());
        // A further idle lets the list's load deliver its rows to the adapter before the row is
        // searched for.
        ShadowLooper.idleMainLooper();
        View row = find(list.getWindow().getDecorView(), "虫情灯不亮");
        assertNotNull(texts(list.getWindow().getDecorView()), row);
        // The TextView holding the content has no listener of its own, so the loop climbs its
        // parents until it reaches the view that handles clicks. The loop relies on some ancestor
        // having a listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent detail = started();
        // The tapped row must start FeedbackDetailActivity, compared by class name because only
        // the intent is recorded.
        assertEquals(FeedbackDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    /** Feedback sent from the setting SDK shows in its feedback list with its type. */
    @Test
    public void sentSdkFeedbackIsListedWithItsType() {
        login(PHONE, 0);
        HetFeedBackActivity send = open(HetFeedBackActivity.class, new Intent());
        // nanoTime makes the text unique, so feedback left in the shared store by earlier tests
        // cannot satisfy the check below.
        String text = "大棚卷帘不动 " + System.nanoTime();
        ((EditText) send.findViewById(R.id.edt_suggestion)).setText(text);
        ((EditText) send.findViewById(R.id.edt_contact)).setText(PHONE);
        send.findViewById(R.id.btn_submit).performClick();
        // Submitting goes to the backend; idling lets its answer be handled before the list screen
        // is opened.
        ShadowLooper.idleMainLooper();
        FeedBackActivity list = open(FeedBackActivity.class, new Intent());
        String t = texts(list.getWindow().getDecorView());
        // Both the sent text and the suggestion type's label must show. This proves the type the
        // send screen used was stored and is rendered by the list.
        assertTrue(t, t.contains(text) && t.contains(list.getString(R.string.common_setting_suggestion_desc)));
    }
}
