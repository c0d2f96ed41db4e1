/*
 * Drives the village public-affairs screens under Robolectric against the app's test backend,
 * reusing HomeJobsTest's login, click, text and navigation helpers. Each test logs in, opens a
 * screen either from a home tile or through a static start method, and collects the visible text
 * through texts to check which news titles appear. Read counts are checked by comparing the
 * store's visitTotal for a news id before and after tapping its row. The one test that edits
 * stored news puts the field back in a finally block, and resetting the role after all tests is
 * left to HomeJobsTest.
 */
package com.calsalio.agriculture.home;

import static com.calsalio.agriculture.home.HomeJobsTest.PHONE;
import static com.calsalio.agriculture.home.HomeJobsTest.click;
import static com.calsalio.agriculture.home.HomeJobsTest.fragment;
import static com.calsalio.agriculture.home.HomeJobsTest.login;
import static com.calsalio.agriculture.home.HomeJobsTest.main;
import static com.calsalio.agriculture.home.HomeJobsTest.started;
import static com.calsalio.agriculture.home.HomeJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calsalio.agriculture.clientc.home.page.HomeFragment;
import com.calsalio.agriculture.clientc.politics.page.NoticeCivilizationListActivity;
import com.calsalio.agriculture.clientc.politics.page.ThreeServicesOpenActivity;
import com.calsalio.agriculture.testing.TestApp;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stub.backend.Store;

/** Village public affairs: notices and civilisation lists, party news and member style, three affairs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class VillageJobsTest {

    @BeforeClass
    public static void startBackend() {
        TestApp.backend();
    }

    /**
     * Runs once after every test in the class and leaves the role cleanup to HomeJobsTest, whose
     * login helper the tests here share.
     */
    @org.junit.AfterClass
    public static void forgetRole() {
        HomeJobsTest.forgetRole();
    }

    /**
     * setup drives the activity from create through resume, and draining the main looper
     * afterwards lets posted work such as loaded lists run before the caller reads any view.
     */
    static <T extends Activity> T open(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Looks up the news record by its id given as text and returns its visitTotal through
     * Store.num, passing 0 as the last argument; tests only compare two readings, so the
     * difference is what counts.
     */
    private static long visits(int newsId) {
        return Store.num(TestApp.backend().store().find("news", "newsId", String.valueOf(newsId)), "visitTotal", 0);
    }

    /** Taps a news row: the read is reported before the detail opens through the farm module's IFarmService. */
    private static void openNews(View root, String title) {
        // Only a NullPointerException is swallowed; any other failure raised by the click still
        // fails the test.
        try {
            click(root, title);
        } catch (NullPointerException noFarmModule) {
            // the IFarmService provider (/ainongfarm/service) comes with the farm module
        }
    }

    /** Home "法律政策" lists the notices (column 3), column 5 the civilisation items; opening one counts a read. */
    @Test
    public void noticeAndCivilisationListsAndReadCount() {
        login(PHONE, 0);
        View home = fragment(main(), HomeFragment.class).getView();
        click(home, "法律政策");
        // The screen is built from the intent that started() returns, so the tile click must come
        // first.
        NoticeCivilizationListActivity notices = open(NoticeCivilizationListActivity.class, started());
        String t = texts(notices.getWindow().getDecorView());
        assertTrue(t, t.contains("关于开展春季植树活动的通知|") && t.contains("村道维修期间出行提示|"));
        // The civilisation item must be absent, which shows that column 3 keeps column 5's entries
        // out.
        assertFalse(t, t.contains("文明家庭评选结果公示"));
        // Reading the count right before the tap keeps the check valid whatever earlier tests did
        // to news 9.
        long before = visits(9);
        openNews(notices.getWindow().getDecorView(), "关于开展春季植树活动的通知");
        assertEquals(before + 1, visits(9));

        // Starting the same activity with column 5 produces a fresh intent, which started() then
        // hands to open for the second list.
        NoticeCivilizationListActivity.start(notices, 5);
        String c = texts(open(NoticeCivilizationListActivity.class, started()).getWindow().getDecorView());
        assertTrue(c, c.contains("文明家庭评选结果公示|") && !c.contains("关于开展春季植树活动的通知"));
    }

    /** Party building shows the party news and the member-style banner; opening a news item counts a read. */
    @Test
    public void partyNewsAndMemberStyle() {
        login(PHONE, 0);
        // startWithStyle needs a live Activity to launch from, so a plain one is built and set up
        // only for that; style 2 is the page whose party news is checked below.
        ThreeServicesOpenActivity.startWithStyle(Robolectric.buildActivity(Activity.class).setup().get(), 2);
        ThreeServicesOpenActivity a = open(ThreeServicesOpenActivity.class, started());
        String t = texts(a.getWindow().getDecorView());
        assertTrue(t, t.contains("学习贯彻会议精神|"));
        long before = visits(4);
        openNews(a.getWindow().getDecorView(), "学习贯彻会议精神");
        assertEquals(before + 1, visits(4));
        // Style 12 is the page carrying the member-style banner.
        ThreeServicesOpenActivity.startWithStyle(Robolectric.buildActivity(Activity.class).setup().get(), 12);
        ThreeServicesOpenActivity style = open(ThreeServicesOpenActivity.class, started());
        String s = texts(style.getWindow().getDecorView());
        assertTrue(s, s.contains("优秀党员风采：张书记"));
        // the page's view made again (its first page asked for again) shows the one news once
        androidx.fragment.app.Fragment page = style.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.calsalio.agriculture.clientc.politics.page.PartyMemberStyleFragment).findFirst().get();
        // commitNow applies each transaction at once, so the detach has finished before the attach
        // rebuilds the view, and only then is the looper drained.
        style.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        style.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        ShadowLooper.idleMainLooper();
        // A real count of 1 means reloading the first page did not append a second copy of the
        // same news to the banner.
        assertEquals(1, ((com.stx.xhb.androidx.XBanner) page.getView().findViewById(com.calsalio.agriculture.clientc.R.id.banner)).getRealCount());
    }

    /** Turning the phone recreates the news screens: each page comes back showing its own column. */
    @Test
    public void newsPagesKeepTheirColumnWhenRecreated() {
        login(PHONE, 0);
        String[] firstNews = {"学习贯彻会议精神|", "2024年第一季度党务公开|", "优秀党员风采：张书记"};
        // styles[i] pairs with firstNews[i]: style 2 expects the party news, 4 the party-affairs
        // item and 12 the member-style item.
        int[] styles = {2, 4, 12};
        for (int i = 0; i < styles.length; i++) {
            ThreeServicesOpenActivity.startWithStyle(Robolectric.buildActivity(Activity.class).setup().get(), styles[i]);
            ActivityController<ThreeServicesOpenActivity> screen = Robolectric.buildActivity(ThreeServicesOpenActivity.class, started()).setup();
            // recreate destroys and rebuilds the activity as a rotation would, and the idle after
            // it lets the rebuilt pages load before their text is read.
            screen.recreate();
            ShadowLooper.idleMainLooper();
            String t = texts(screen.get().getWindow().getDecorView());
            assertTrue(t, t.contains(firstNews[i]));
        }
    }

    /** With no member-style news shown, a tap on the empty content panel opens nothing. */
    @Test
    public void memberStylePanelWithoutNews() {
        login(PHONE, 0);
        JsonObject news = TestApp.backend().store().find("news", "newsId", "5");
        // Setting status to 0 on the stored record is what leaves the member-style page without
        // news; the finally block writes 1 back so later tests see it again.
        news.addProperty("status", 0);
        try {
            ThreeServicesOpenActivity.startWithStyle(Robolectric.buildActivity(Activity.class).setup().get(), 12);
            ThreeServicesOpenActivity a = open(ThreeServicesOpenActivity.class, started());
            a.findViewById(com.calsalio.agriculture.clientc.R.id.ll_content).performClick();
            ShadowLooper.idleMainLooper();
            // A null next intent shows the click on ll_content launched no activity at all.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            news.addProperty("status", 1);
        }
    }

    /** Home "信息公开" opens the three affairs with party, village and finance affairs tabs; a tap counts a read. */
    @Test
    public void threeAffairsTabsAndReadCount() {
        login(PHONE, 0);
        click(fragment(main(), HomeFragment.class).getView(), "信息公开");
        ThreeServicesOpenActivity a = open(ThreeServicesOpenActivity.class, started());
        String t = texts(a.getWindow().getDecorView());
        assertTrue(t, t.contains("2024年第一季度党务公开|") && t.contains("2024年第一季度村务公开|") && t.contains("2024年第一季度财务公开|"));
        // News 8 is the finance item tapped below.
        long before = visits(8);
        openNews(a.getWindow().getDecorView(), "2024年第一季度财务公开");
        assertEquals(before + 1, visits(8));
    }
}
