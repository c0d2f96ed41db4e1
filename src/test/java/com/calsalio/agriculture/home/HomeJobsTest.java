/*
 * Drives the app's home screens end to end under Robolectric against the stub backend. Each test
 * logs a phone number in with one of three identities, builds MainActivity, digs the wanted
 * fragment out of the nested fragment managers, and checks its visible texts or the screen an
 * action starts. The helpers flatten a view tree into a '|'-joined string, find and click views by
 * their text, and take the last started intent. login must come before main(), because the
 * activity reads the user, role and company type that login leaves behind.
 */
package com.calsalio.agriculture.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calsalio.agriculture.bean.WebParamsBean;
import com.calsalio.agriculture.bean.auth.AuthRoleData;
import com.calsalio.agriculture.bean.edu.EduAuthBeanB;
import com.calsalio.agriculture.clientb.education.EduAuthHelperB;
import com.calsalio.agriculture.clientb.home.page.FarmlandFragmentB;
import com.calsalio.agriculture.clientb.home.page.HomeFragmentB;
import com.calsalio.agriculture.clientb.home.page.KindergartenFragmentB;
import com.calsalio.agriculture.clientb.home.page.NursingHomeFragmentB;
import com.calsalio.agriculture.clientc.family.page.MyFamilyFragment;
import com.calsalio.agriculture.clientc.farmland.page.MyFarmlandFragment;
import com.calsalio.agriculture.clientc.home.page.HomeFragment;
import com.calsalio.agriculture.clientc.homestead.page.HomesteadFragment;
import com.calsalio.agriculture.clientc.politics.page.NoticeCivilizationListActivity;
import com.calsalio.agriculture.clientb.politics.PoliticsFragmentB;
import com.calsalio.agriculture.clientg.home.page.FarmlandFragmentG;
import com.calsalio.agriculture.clientg.home.page.HomeFragmentG;
import com.calsalio.agriculture.clientg.home.page.KindergartenFragmentG;
import com.calsalio.agriculture.clientg.home.page.NursingHomeFragmentG;
import com.calsalio.agriculture.clientg.politics.PoliticsFragmentG;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.agriculture.login.vm.CompanyListViewModel;
import com.calsalio.agriculture.main.MainActivity;
import com.calsalio.agriculture.page.WebCommonActivity;
import com.calsalio.agriculture.testing.TestApp;
import com.calsalio.agriculture.widget.BadgeView;
import com.calsalio.basic.base.RxBus;
import com.calsalio.hetloginbizsdk.api.account.HetUserApi;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stub.backend.Backend;

/** Home tab for the villager (C), business (B) and government (G) identities, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * The seeded user most tests sign in as, which forgetRole cleans up afterwards; other test
     * classes import it too.
     */
    static final String PHONE = "13800000001";
    static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.backend();
    }

    /**
     * Logs in by SMS code as the login screen does and picks the identity (0 C, 1 B, 2 G) as the
     * role screen does: switch to the role of that type, save the identity, run the company chain.
     */
    static void login(String phone, int identity) {
        // Refetched on every login so the static field always holds the backend TestApp currently
        // returns, which the URL check in homeGridOpensPortalPageAndNoticeList compares against.
        backend = TestApp.backend();
        TestApp.login(phone);
        // A bare Activity that serves only as the Context the user API needs; it is never
        // inspected.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // toBlocking().first() waits for the user info, so the manager holds the user model before
        // the roles are fetched.
        HetUserManager.getInstance().setUserModel(new HetUserApi(a).getUserInfo().toBlocking().first().getData());
        for (AuthRoleData role : RoleHelper.INSTANCE.fetchRoles().toBlocking().first()) {
            // Role types are one-based while identities are zero-based, so identity 2 (G) matches
            // role type 3. Every role of that type is switched to in turn, so when several exist
            // the last one listed is the one left in effect.
            if (role.getRoleType() == identity + 1) {
                RoleHelper.INSTANCE.fetchRoleName(role.getRoleId(), role.getRoleType()).toBlocking().first();
            }
        }
        CompanySelectHelper.saveSelectCompanyType(identity);
        CompanyListViewModel vm = new CompanyListViewModel();
        // The company chain delivers its results through the main looper, so idling it is what
        // lets getRoleType2 take a value; the assert proves the chain ended on the identity's role
        // type.
        vm.loadCompanyPage(1, true, phone);
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(identity + 1), vm.getRoleType2().getValue());
    }

    /** Forgets the role the tests picked last, so later test classes start with none chosen. */
    @AfterClass
    public static void forgetRole() {
        // A missing user is skipped, so this does nothing when no test logged in.
        com.google.gson.JsonObject user = TestApp.backend().store().find("users", "phone", PHONE);
        if (user != null) {
            user.remove("_roleId");
        }
    }

    static MainActivity main() {
        // setup() runs create, start and resume; idling afterwards flushes what the activity
        // posted, so its fragments have built their views before the tests read them.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return m;
    }

    /**
     * Breadth-first search over every fragment: the copied list grows while it is walked, so each
     * fragment's children are appended and visited after the top level, and the first instance of
     * c wins. Throws AssertionError so a missing fragment fails the test by name.
     */
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        List<Fragment> all = new ArrayList<>(a.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (c.isInstance(f)) {
                return c.cast(f);
            }
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + c.getSimpleName());
    }

    /** The visible texts under v, one string, newlines as spaces. */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    /**
     * A hidden or gone view cuts off its whole subtree, even children marked visible. Every text
     * ends with '|', so checks can anchor a whole text on both sides, as "|水稻|" does, instead of
     * matching a fragment of a longer label.
     */
    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.append(((TextView) v).getText().toString().replace('\n', ' ')).append('|');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /**
     * Depth-first in child order, matching the whole text exactly; returns the first match, or
     * null when none.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view holding the text, as a user tapping it. */
    static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("nothing shows " + text + " in " + texts(root), v);
        // Labels often sit inside a clickable cell, so this climbs to the nearest ancestor with a
        // click listener; at the root it stops and clicks that view even without one.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Idling runs what the click posted, such as starting an activity, before the caller
        // checks for it.
        ShadowLooper.idleMainLooper();
    }

    /** The activity a screen started last, as an intent. */
    static Intent started() {
        // Each call takes one intent off Robolectric's queue of started activities, so two calls
        // return two successive launches.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen opened", i);
        return i;
    }

    static String webUrl(Intent i) {
        // Only a WebCommonActivity launch is expected to carry the WebParamsBean under
        // "key_params"; any other target fails here before the cast.
        assertEquals(WebCommonActivity.class.getName(), i.getComponent().getClassName());
        return ((WebParamsBean) i.getSerializableExtra("key_params")).getUrl();
    }

    /** Each identity's home shows its organisation and the sub-tabs its role's menus give. */
    @Test
    public void homeShowsTheSubTabsOfEachIdentitysRole() {
        // Logging in again under the same phone switches the identity; each check builds a fresh
        // MainActivity so the home follows the new one.
        login(PHONE, 0);
        String c = texts(fragment(main(), HomeFragment.class).getView());
        assertTrue(c, c.contains("平山村|") && c.contains("我的家庭|") && c.contains("我的宅基地|") && c.contains("我的农田|"));
        login(PHONE, 1);
        String b = texts(fragment(main(), HomeFragmentB.class).getView());
        assertTrue(b, b.contains("农田管理|") && b.contains("我的幼儿园|") && b.contains("我的养老院|"));
        login(PHONE, 2);
        String g = texts(fragment(main(), HomeFragmentG.class).getView());
        assertTrue(g, g.contains("农业|") && g.contains("幼儿园|") && g.contains("养老院|"));
    }

    /** The grid's first entry opens the portal home page; "法律政策" opens the notice list. */
    @Test
    public void homeGridOpensPortalPageAndNoticeList() {
        login(PHONE, 0);
        View home = fragment(main(), HomeFragment.class).getView();
        click(home, "党务公开");
        String url = webUrl(started());
        // The portal URL must be rooted at the stub backend's address and end with the hash route.
        assertTrue(url, url.startsWith(backend.url() + "/platformAdmin/IPB?") && url.endsWith("#/home/page"));
        // The same home view is reused; the first launch was already taken by started(), so the
        // next call returns this click's launch.
        click(home, "法律政策");
        Intent i = started();
        assertEquals(NoticeCivilizationListActivity.class.getName(), i.getComponent().getClassName());
    }

    /** My family shows the child at school and the elderly relative of my household. */
    @Test
    public void myFamilyShowsChildAndElder() {
        login(PHONE, 0);
        String t = texts(fragment(main(), MyFamilyFragment.class).getView());
        assertTrue(t, t.contains("张小明|") && t.contains("平山小学|") && t.contains("张大爷|"));
        // A second seeded household; its family page must show nothing but the empty-state text.
        login("13800000002", 0); // 王五: no child at school, no elder
        String none = texts(fragment(main(), MyFamilyFragment.class).getView());
        assertTrue(none, none.equals("暂无数据|"));
    }

    /** My homestead shows the household's plot number and area. */
    @Test
    public void myHomesteadShowsThePlot() {
        login(PHONE, 0);
        String t = texts(fragment(main(), HomesteadFragment.class).getView());
        // The expected number comes from the store itself: the homesteads whose _householdId is
        // "2001". The page's first visible text must be exactly that count.
        int plots = TestApp.backend().store().where("homesteads", h -> "2001".equals(stub.backend.Store.str(h, "_householdId"))).size();
        assertTrue(t, t.startsWith(plots + "|"));
    }

    /** My farmland (C) and the organisation's farmland panel (B, G) show the seeded rice field. */
    @Test
    public void farmlandSummaryForVillagerAndBusiness() {
        login(PHONE, 0);
        String c = texts(fragment(main(), MyFarmlandFragment.class).getView());
        assertTrue(c, c.contains("水稻|"));
        login(PHONE, 1);
        String b = texts(fragment(main(), FarmlandFragmentB.class).getView());
        assertTrue(b, b.contains("|水稻|"));
        login(PHONE, 2);
        String g = texts(fragment(main(), FarmlandFragmentG.class).getView());
        assertTrue(g, g.contains("1|2.50|水稻|"));
    }

    /** The business and government homes' nursing-home panel, and their kindergarten panel once the school account is known. */
    @Test
    public void nursingHomeAndKindergartenPanels() {
        // The same checks run for the business and the government home, each with its own panel
        // classes.
        assertPanels(1, NursingHomeFragmentB.class, KindergartenFragmentB.class);
        assertPanels(2, NursingHomeFragmentG.class, KindergartenFragmentG.class);
    }

    private static void assertPanels(int identity, Class<? extends Fragment> nursingHome, Class<? extends Fragment> kindergarten) {
        login(PHONE, identity);
        MainActivity m = main();
        String n = texts(fragment(m, nursingHome).getView());
        assertTrue(n, n.contains("平山村居家养老服务中心|"));
        // The kindergarten panel waits for an edu auth bean posted on RxBus under
        // "update_edu_auth"; idling delivers it so the panel loads the school's figures.
        EduAuthBeanB auth = new EduAuthBeanB();
        auth.setOrgId(501L);
        RxBus.getInstance().post("update_edu_auth", auth);
        ShadowLooper.idleMainLooper();
        String k = texts(fragment(m, kindergarten).getView());
        // The name, the head count and the percentage must each appear as a whole text.
        assertTrue(k, k.contains("平山幼儿园|") && k.contains("|108人|") && k.contains("|81.82%|"));
    }

    /** The business and government homes carry the village name as title, as the villager's does. */
    @Test
    public void businessAndGovernmentHomesShowTheVillageTitle() {
        login(PHONE, 1);
        String b = texts(fragment(main(), HomeFragmentB.class).getView());
        assertTrue(b, b.startsWith("平山村|"));
        login(PHONE, 2);
        String g = texts(fragment(main(), HomeFragmentG.class).getView());
        assertTrue(g, g.startsWith("平山村|"));
    }

    /** The government home grid shows its second row and the entries its role's authorities give. */
    @Test
    public void governmentHomeGridShowsTheRolesEntries() {
        login(PHONE, 2);
        // the business organisation switched to before (picking the government identity keeps it)
        new com.calsalio.agriculture.model.SwitchCompanyModel().switchCompany(2).toBlocking().first();
        String g = texts(fragment(main(), HomeFragmentG.class).getView());
        assertTrue(g, g.contains("|便民服务|美丽瑶乡|登记调查|红黑榜|"));
    }

    /** The home bell counts the unread warnings and the unread school messages, each once. */
    @Test
    public void homeBellCountsUnreadMessages() {
        login(PHONE, 0);
        View c = fragment(main(), HomeFragment.class).getView();
        // The villager's bell must show 3.
        assertEquals(3, ((BadgeView) c.findViewById(com.calsalio.agriculture.clientc.R.id.msg_center)).getBadgeNum());
        login(PHONE, 1);
        EduAuthHelperB.getInstance().setAuthBean(null); // the school account loads with the first start
        // the start's two loads (init, onResume) are both asked before either answers, as over the network
        View b;
        // Work meant for the IO scheduler is sent to the main looper, so both loads are queued and
        // answer only on idle, and the badge of 4 shows their counts are not added twice. The
        // finally block puts back immediate scheduling even if building the activity fails, so
        // later steps see synchronous loads again.
        RxJavaHooks.setOnIOScheduler(s -> AndroidSchedulers.from(Looper.getMainLooper()));
        try {
            b = fragment(main(), HomeFragmentB.class).getView();
        } finally {
            RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        }
        assertEquals(4, ((BadgeView) b.findViewById(com.calsalio.agriculture.clientb.R.id.msg_center)).getBadgeNum());
        login(PHONE, 2);
        View g = fragment(main(), HomeFragmentG.class).getView();
        assertEquals(2, ((BadgeView) g.findViewById(com.calsalio.agriculture.clientg.R.id.msg_center)).getBadgeNum());
    }

    /** The Service tab's politics grid lists the role's items on the business and government sides. */
    @Test
    public void politicsGridListsTheRolesItems() {
        login(PHONE, 1);
        String b = texts(fragment(main(), PoliticsFragmentB.class).getView());
        // Checks the first two grid entries and their order on both sides.
        assertTrue(b, b.startsWith("党务公开|法律政策|"));
        login(PHONE, 2);
        String g = texts(fragment(main(), PoliticsFragmentG.class).getView());
        assertTrue(g, g.startsWith("党务公开|法律政策|"));
    }
}
