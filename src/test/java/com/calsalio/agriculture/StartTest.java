/*
 * Covers the launcher start: first run, a remembered session, and password login followed by each
 * identity. On first run WelcomeActivity asks for consent for a result; the test builds the
 * consent screen, agrees, and feeds its result back into Welcome by hand, since separately built
 * activities do not pass results to each other. With a saved login, identity and consent flag,
 * Welcome goes straight to MainActivity. The last test logs in with a password, then picks each
 * role on a freshly built role screen and checks that MainActivity comes up with three tabs and
 * the identity's home text.
 */
package com.calsalio.agriculture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calsalio.agriculture.bean.auth.AuthRoleData;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.agriculture.login.page.LoginActivity;
import com.calsalio.agriculture.login.page.SelectCompanyActivity;
import com.google.android.material.tabs.TabLayout;
import org.robolectric.shadows.ShadowLooper;

import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.login.page.LoginMessageActivity;
import com.calsalio.agriculture.main.MainActivity;
import com.calsalio.agriculture.page.HetPrivacyNewActivity;
import com.calsalio.agriculture.welcome.WelcomeActivity;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.cyralio.base.R;

import org.robolectric.RuntimeEnvironment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.calsalio.agriculture.testing.TestApp;

import stub.backend.Backend;

/** The start from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.backend();
    }

    @Test
    public void firstStartAsksForConsentThenOpensSmsLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity shadowWelcome = shadowOf(welcome);
        // Consent is started for a result, so it is read from the for-result queue and not from
        // getNextStartedActivity.
        ShadowActivity.IntentForResult consent = shadowWelcome.getNextStartedActivityForResult();
        assertNotNull("privacy consent is asked first", consent);
        assertEquals(HetPrivacyNewActivity.class.getName(), consent.intent.getComponent().getClassName());

        HetPrivacyNewActivity privacy = Robolectric.buildActivity(HetPrivacyNewActivity.class, consent.intent).setup().get();
        privacy.findViewById(R.id.btn_privacy_agree).performClick();
        // Agreeing must close the consent screen, which is what returns its result.
        assertTrue(privacy.isFinishing());
        ShadowActivity shadowPrivacy = shadowOf(privacy);
        // Hands the consent screen's result code and data to Welcome as if it had come back on its
        // own.
        shadowWelcome.receiveResult(consent.intent, shadowPrivacy.getResultCode(), shadowPrivacy.getResultIntent());

        Intent next = shadowWelcome.getNextStartedActivity();
        assertNotNull("after agreeing the SMS login opens", next);
        assertEquals(LoginMessageActivity.class.getName(), next.getComponent().getClassName());
        // Welcome closes once it has moved on to login.
        assertTrue(welcome.isFinishing());
        // The login screen itself comes up.
        LoginMessageActivity login = Robolectric.buildActivity(LoginMessageActivity.class, next).setup().get();
        assertNotNull(login.findViewById(com.calsalio.agriculture.login.R.id.input_et_phone));
    }

    @Test
    public void savedSessionGoesToTheHomePage() {
        // A user who agreed before and logged in with an SMS code, as the login screen does it.
        TestApp.login("13800000001");
        // A saved identity and the consent flag under the key Welcome reads let it skip both
        // consent and login.
        CompanySelectHelper.saveSelectCompanyType(CompanySelectHelper.PERSONAL_TYPE);
        SharePreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "is_privacy_policy_agreed", true);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull("a saved session skips login", next);
        // The saved session must lead straight to the home page.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.getWindow().getDecorView());
    }

    /** Password login, then each identity on the role screen opens the main screen with its three tabs. */
    @Test
    public void loginThenEachIdentityOpensMainWithThreeTabs() {
        // Starts signed out so the password login creates the session.
        TestApp.signedOut();
        // Each pair holds a role type, as the roles list reports it, and a text that identity's
        // home page must show.
        String[][] expected = {
                {"1", "我的家庭"},   // C: villager home
                {"2", "农田管理"},   // B: business home
                {"3", "养老院"}};     // G: government home
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.calsalio.agriculture.login.R.id.input_et_account)).setText("13800000001");
        ((EditText) login.findViewById(com.calsalio.agriculture.login.R.id.input_et_pwd)).setText("123456");
        ((CheckBox) login.findViewById(com.calsalio.agriculture.login.R.id.login_agreen_ck)).setChecked(true);
        // The agreement box is ticked first; the login click then has to open the role screen.
        login.findViewById(com.calsalio.agriculture.login.R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();
        Intent role = shadowOf(login).getNextStartedActivity();
        assertNotNull("logged in", role);
        assertEquals(SelectCompanyActivity.class.getName(), role.getComponent().getClassName());
        for (String[] identity : expected) {
            // The role screen is built again from the same intent for each identity, so every
            // choice starts from a fresh list.
            SelectCompanyActivity select = Robolectric.buildActivity(SelectCompanyActivity.class, role).setup().get();
            RecyclerView list = select.findViewById(com.calsalio.agriculture.login.R.id.identify_list);
            // Measuring and laying out at 1080×1920 makes the RecyclerView create its view
            // holders; before that findViewHolderForAdapterPosition returns null.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            int row = -1;
            java.util.List<AuthRoleData> roles = RoleHelper.INSTANCE.getRoles();
            // The row is the position of the role whose type equals the expected one; if several
            // match, the last one wins.
            for (int i = 0; i < roles.size(); i++) {
                if (String.valueOf(roles.get(i).getRoleType()).equals(identity[0])) {
                    row = i;
                }
            }
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(select).getNextStartedActivity();
            assertNotNull("identity " + identity[0] + " opens the home page", next);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

            // visible() attaches the window, so the tabs and the pager's pages are laid out before
            // they are read.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
            ShadowLooper.idleMainLooper();
            assertFalse("identity " + identity[0] + " stays on the main screen", main.isFinishing());
            TabLayout tabs = main.findViewById(com.calsalio.agriculture.R.id.tv_activity_main);
            assertEquals(3, tabs.getTabCount());
            String tabTexts = allText(tabs);
            assertTrue(tabTexts, tabTexts.contains(main.getString(com.calsalio.agriculture.R.string.main_home_name))
                    && tabTexts.contains(main.getString(com.calsalio.agriculture.R.string.main_service_name))
                    && tabTexts.contains(main.getString(com.calsalio.agriculture.R.string.str_me)));
            ViewPager pager = main.findViewById(com.calsalio.agriculture.R.id.vp_activity_main);
            // The home page comes up on the first tab.
            assertEquals(0, pager.getCurrentItem());
            // Pager child 0 is the home page, whose text must include the identity's marker.
            String home = allText(pager.getChildAt(0));
            assertTrue("identity " + identity[0] + " home: " + home, home.contains(identity[1]));
        }
    }

    /**
     * Unlike LayoutJobsTest's texts, this ignores visibility and separates texts with a space.
     */
    private static String allText(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(allText(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
