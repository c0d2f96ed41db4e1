/*
 * Drives account flows end to end through real screens under Robolectric, against the Backend that
 * TestApp supplies: push tags set at login and cleared at logout, sign-out when the account logs
 * in elsewhere, logging in again, profile and region screens, and third-party login with phone
 * binding. Each test starts signed out, logs in through loginToHome when it needs a session, and
 * walks screens by building each started Intent into its activity. The helpers share the
 * application's queue of started activities, so started consumes intents in order and each test
 * must read them in the sequence the screens open them. Tests that edit the backend's user record
 * restore it in a finally block, because that record is shared across tests.
 */
package com.calsalio.agriculture.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.agriculture.clientc.user.page.UserInfoActivity;
import com.calsalio.agriculture.helper.TagAliasOperatorHelper;
import com.calsalio.agriculture.login.page.LoginActivity;
import com.calsalio.agriculture.login.page.LoginMessageActivity;
import com.calsalio.agriculture.main.MainActivity;
import com.calsalio.agriculture.setting.SettingActivity;
import com.calsalio.agriculture.testing.TestApp;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginuisdk.ui.activity.BindAccountActivity;
import com.calsalio.hetloginuisdk.ui.activity.SetPersonalInfoActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.UserCountryActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.UserLocationActivity;
import com.tortanex.core.login.CheckLoginManager;

import org.robolectric.android.controller.ActivityController;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stub.backend.Backend;
import stub.backend.Store;

/**
 * Account and start jobs: signed out when the account logs in elsewhere, push tags, log out and
 * logging in again, own profile, third-party login, through the screens
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobs2Test {

    private static final String ZHANG = "13800000001";
    private static final String WANG = "13800000002";

    /**
     * Shared across every test in the class and set once in startBackend; tests read and edit its
     * store directly.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.backend();
    }

    @Before
    public void signedOut() {
        // TestApp.signedOut runs first, so every test begins without a session.
        TestApp.signedOut();
        // Workaround: CheckLoginManager (a singleton) opens login at most once a second by
        // SystemClock, which Robolectric sets back for every test.
        try {
            java.lang.reflect.Field last = CheckLoginManager.class.getDeclaredField("lastLoginStart");
            last.setAccessible(true);
            // A value this far below zero keeps the gap from it well over one second even when the
            // clock reads near zero. For example, a clock reading of 0 gives a gap of 10,000 ms,
            // so the next login screen is never held back. Any reflection failure is rethrown as
            // AssertionError so the test fails rather than running with the gate still set.
            last.setLong(CheckLoginManager.getInstance(), -10_000L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ---- push tags follow the login that happens -----------------------------------------------

    @Test
    public void pushTagsSetWhenHomeOpensAfterLoginAndClearedOnLogout() {
        MainActivity main = loginToHome(WANG);
        // The tag set is printed as the failure message, so a miss shows which tags were actually
        // set.
        assertTrue(TagAliasOperatorHelper.getInstance().getTags().toString(),
                TagAliasOperatorHelper.getInstance().getTags().contains(WANG));
        logoutFromSettings();
        // The logout flow must leave no tags behind, not merely drop this account's tag.
        assertTrue(TagAliasOperatorHelper.getInstance().getTags().isEmpty());
        main.finish();
    }

    // ---- the account logs in on another client -------------------------------------------------

    @Test
    public void loginElsewhereSignsOutToTheLoginScreen() {
        MainActivity main = loginToHome(WANG);
        // the same account logs in on another client of the app
        Store.Session mine = backend.store().session(TokenManager.getInstance().getAuthModel().getAccessToken());
        Store.Session other = backend.store().login(mine.user, mine.appId);
        // Every session but the new one is ended, including the one this client still holds.
        backend.store().revokeOthers(mine.user, mine.appId, other);

        // the user opens 家庭成员 before the home screen's user-status poll runs
        new com.calsalio.agriculture.clientc.user.model.FarmilyUserModel().getFamilyMembers().subscribe(r -> { }, e -> { });
        // The sign-out arrives asynchronously, so the test polls for up to about five seconds
        // before asserting.
        waitFor(() -> !TokenManager.getInstance().isLogin());
        assertFalse("the session ends", TokenManager.getInstance().isLogin());
        assertEquals("您的账号已在其他设备登录", toastText());
        assertNotNull("the login screen opens", started(LoginMessageActivity.class));
        main.finish();
    }

    // ---- log out and logging in again -----------------------------------------------------------

    @Test
    public void logoutThenLoginAgainWithPassword() {
        MainActivity main = loginToHome(WANG);
        Intent loginScreen = logoutFromSettings();
        assertFalse(TokenManager.getInstance().isLogin());

        // The intent that logoutFromSettings returned is built into the screen, so the screen gets
        // the extras the logout passed to it.
        LoginMessageActivity sms = Robolectric.buildActivity(LoginMessageActivity.class, loginScreen).setup().get();
        sms.findViewById(R.id.tv_login_pwd).performClick();
        Intent pwdIntent = started(LoginActivity.class);
        assertNotNull(pwdIntent);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, pwdIntent).setup().get();
        ((CheckBox) login.findViewById(R.id.login_agreen_ck)).setChecked(true);
        ((EditText) login.findViewById(R.id.input_et_account)).setText(WANG);
        // the user-status daemon keeps polling after the logout, without a token
        com.calsalio.basic.data.api.utils.Api.getInstance().get().subscribe(r -> { }, e -> { });
        // The test waits for a finish that should never come, then asserts it did not happen, so a
        // late close is still caught.
        waitFor(login::isFinishing);
        assertFalse("the login screen stays open", login.isFinishing());
        assertFalse(sms.isFinishing());
        ((EditText) login.findViewById(R.id.input_et_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Draining the main looper runs the login response before the asserts read the token.
        ShadowLooper.idleMainLooper();
        assertTrue("logged in again: " + ShadowToast.getTextOfLatestToast(), TokenManager.getInstance().isLogin());
        assertNotNull("home opens", started(MainActivity.class));
        main.finish();
    }

    // ---- own profile -----------------------------------------------------------------------------

    @Test
    public void profileRowsHaveTitlesAndShowHeightAndWeightInKilograms() {
        MainActivity main = loginToHome(ZHANG);
        // The screen is opened directly with from_type set to true, instead of through navigation.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("from_type", true);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        String shown = allText(info.getWindow().getDecorView());
        // Height is shown with a cm suffix and weight with one decimal and a kg suffix, so a
        // whole-kilogram weight of 65 must read 65.0kg.
        assertTrue(shown, shown.contains("172cm"));
        assertTrue(shown, shown.contains("65.0kg"));
        assertTrue(shown, shown.contains("姓名") && shown.contains("出生日期") && shown.contains("体重"));
        main.finish();
    }

    // ---- region of the profile --------------------------------------------------------------------

    @Test
    public void regionIsLocatedAndPickedFromTheProvinceListAndTheCountriesAreListed() {
        MainActivity main = loginToHome(ZHANG);
        com.google.gson.JsonObject user = backend.store().userByPhone(ZHANG);
        // The city string is saved before any edit so the finally block can put it back, even if
        // an assertion fails partway.
        String cityBefore = Store.str(user, "city");
        try {
            UserLocationActivity region = Robolectric.buildActivity(UserLocationActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            region.findViewById(R.id.rl_location_usecurrent).performClick();
            ShadowLooper.idleMainLooper();
            // The current-location row writes straight to the backend's user record, which is read
            // back here.
            assertEquals("located by the phone's address", "广东省-深圳市", Store.str(user, "city"));

            region.findViewById(R.id.itemview_location_pro_city).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            assertNotNull("the province list", picker);
            // Confirming without scrolling accepts the wheel's preselected province, city and
            // district.
            picker.findViewById(R.id.base_wheel_view_btn_right).performClick();
            ShadowLooper.idleMainLooper();
            // A picked region is stored with the country before a colon and the parts joined by
            // hyphens, unlike the located value above.
            assertEquals("中国:广东省-深圳市-南山区", Store.str(user, "city"));

            region.findViewById(R.id.itemview_location_state).performClick();
            Intent next = shadowOf(region).getNextStartedActivity();
            assertEquals(UserCountryActivity.class.getName(), next.getComponent().getClassName());
            UserCountryActivity countries = Robolectric.buildActivity(UserCountryActivity.class, next).setup().get();
            View decor = countries.getWindow().getDecorView();
            // A RecyclerView only creates its rows after a layout pass, so the decor view is
            // measured and laid out at a fixed 1080×1920 size first.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            ViewGroup list = countries.findViewById(R.id.rv_country_list);
            assertTrue("the countries show: " + allText(decor), list.getChildCount() > 0 && allText(list).contains("中国"));
        } finally {
            // The city is put back to its saved value, because later tests read the same user
            // record.
            user.addProperty("city", cityBefore);
            main.finish();
        }
    }

    @Test
    public void aCountryPickedAgainOffersItsOwnStates() {
        com.google.gson.JsonObject user = backend.store().userByPhone(ZHANG);
        String cityBefore = Store.str(user, "city");
        // The city is seeded before login, so the region screen starts from a foreign country
        // rather than the default one.
        user.addProperty("city", "美国:纽约");
        MainActivity main = loginToHome(ZHANG);
        try {
            UserLocationActivity region = Robolectric.buildActivity(UserLocationActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            // Going to a second country and then back checks that the state list follows the
            // latest pick, not the one loaded at start.
            pickCountry(region, "日本");
            pickCountry(region, "美国");

            region.findViewById(R.id.itemview_location_pro_city).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            assertTrue("the state list opens: " + ShadowToast.getTextOfLatestToast(), picker != null
                    && picker.isShowing() && picker.findViewById(R.id.base_wheel_view_btn_right) != null);
            picker.findViewById(R.id.base_wheel_view_btn_right).performClick();
            ShadowLooper.idleMainLooper();
            // Confirming the wheel as it opens stores that country's preselected state.
            assertEquals("美国:加利福尼亚", Store.str(user, "city"));
        } finally {
            user.addProperty("city", cityBefore);
            main.finish();
        }
    }

    /** The country row tapped in the list the region screen opens, handed back to it. */
    private static void pickCountry(UserLocationActivity region, String country) {
        region.findViewById(R.id.itemview_location_state).performClick();
        Intent next = shadowOf(region).getNextStartedActivity();
        assertEquals(UserCountryActivity.class.getName(), next.getComponent().getClassName());
        UserCountryActivity countries = Robolectric.buildActivity(UserCountryActivity.class, next).setup().get();
        View decor = countries.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        ViewGroup list = countries.findViewById(R.id.rv_country_list);
        View row = null;
        // The whole list is scanned and the last matching row wins; only rows laid out in the
        // 1920-pixel-high window can be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (allText(list.getChildAt(i)).contains(country)) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(country + " is listed: " + allText(list), row);
        row.performClick();
        assertTrue(countries.isFinishing());
        // Robolectric does not deliver results between screens on its own, so the result code and
        // intent are passed to the region screen by hand.
        shadowOf(region).receiveResult(next, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    // ---- WeChat, QQ and Weibo login --------------------------------------------------------------

    @Test
    public void thirdPartyLogin_weChatMissing_qqBoundToPhoneThenLinked() {
        // The controller is kept so the same instance can receive a later intent through
        // newIntent.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        ((CheckBox) login.findViewById(R.id.login_agreen_ck)).setChecked(true);
        login.findViewById(R.id.login_wechat).performClick();
        ShadowLooper.idleMainLooper();
        // The toast is read through toastText, because it may use a custom view instead of plain
        // text.
        assertEquals("系统检测到您未安装微信", toastText());

        // QQ approves; its id is not linked yet, so it is bound to a phone with an SMS code
        login.findViewById(R.id.login_qq).performClick();
        // The third-party approval resolves off the main thread, so the test waits for any screen
        // to be started before filtering for the binding screen.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent bindIntent = started(BindAccountActivity.class);
        assertNotNull("binding opens; toast: " + toastText(), bindIntent);
        // The binding screen has to open before any session exists.
        assertFalse(TokenManager.getInstance().isLogin());
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class, bindIntent).setup().get();
        ((EditText) bind.findViewById(R.id.et_bind_account)).setText(WANG);
        // The previous code is noted so the wait below ends only when a new code has been issued,
        // not when an old one is found.
        String before = backend.lastSmsCode(WANG);
        bind.findViewById(R.id.tv_send_code).performClick();
        waitFor(() -> backend.lastSmsCode(WANG) != null && !backend.lastSmsCode(WANG).equals(before));
        ((EditText) bind.findViewById(R.id.et_very_code)).setText(backend.lastSmsCode(WANG));
        bind.findViewById(R.id.btn_next).performClick();
        waitFor(() -> TokenManager.getInstance().isLogin());
        assertTrue("bound and logged in; toast: " + toastText(), TokenManager.getInstance().isLogin());
        boolean linked = false;
        for (com.google.gson.JsonObject o : backend.store().table("thirdAccounts")) {
            // The loop ORs the check over every row, so a single matching row anywhere in the
            // table makes the link count as found.
            linked |= "3".equals(o.get("type").getAsString()) && "10002".equals(o.get("_userId").getAsString());
        }
        assertTrue("the QQ id is linked to the phone's account", linked);
        // 完善个人资料 → 跳过 asks for the login screen again (HetLoginMainAction, CLEAR_TOP): the same
        // screen (single top) goes on with the login to the home page
        Robolectric.buildActivity(SetPersonalInfoActivity.class, started(SetPersonalInfoActivity.class)).setup().get()
                .findViewById(R.id.tv_skip).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent loginAgain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        android.content.pm.ActivityInfo to = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(loginAgain, 0).activityInfo;
        assertEquals(LoginActivity.class.getName(), to.name);
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP, to.launchMode);
        // Delivering the intent to the existing controller models what single-top does on a
        // device: the same login instance carries on.
        screen.newIntent(loginAgain);
        waitFor(() -> login.isFinishing());
        assertNotNull("home opens; toast: " + toastText(), started(MainActivity.class));

        // Weibo approves; the profile comes from the Weibo API (app.host.weibo), the id is new
        TokenManager.getInstance().clearAuth();
        LoginActivity weibo = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) weibo.findViewById(R.id.login_agreen_ck)).setChecked(true);
        weibo.findViewById(R.id.login_weibo).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent weiboBind = started(BindAccountActivity.class);
        assertNotNull("binding opens for the Weibo id; toast: " + toastText(), weiboBind);
        com.calsalio.thirdlogin.model.HetThirdLoginInfo weiboUser = (com.calsalio.thirdlogin.model.HetThirdLoginInfo)
                weiboBind.getSerializableExtra(BindAccountActivity.THIRD_LOGIN_EXTRA);
        // The login type and nickname are read from the serialized third-party info that the
        // binding screen received.
        assertEquals("2", weiboUser.getType());
        assertEquals("微博用户0001", weiboUser.getNickname());
        // the user leaves the binding screen, which forgets the third-party login
        Robolectric.buildActivity(BindAccountActivity.class, weiboBind).setup().pause().stop().destroy();

        // next time the linked QQ id logs in at once
        TokenManager.getInstance().clearAuth();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) again.findViewById(R.id.login_agreen_ck)).setChecked(true);
        again.findViewById(R.id.login_qq).performClick();
        // This time no binding screen should appear: the login screen finishes directly once the
        // linked id logs in.
        waitFor(() -> again.isFinishing());
        assertTrue(TokenManager.getInstance().isLogin());
        assertNotNull("home opens; toast: " + toastText(), started(MainActivity.class));
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** Password login on the login screen, the identity the account has, and the home screen. */
    private static MainActivity loginToHome(String phone) {
        // The shared password is 123456, and the test fails at once if the login does not produce
        // a token. When the account has several roles, the identity choice screen is skipped by
        // saving the personal type and starting home directly. That intent is built fresh, so it
        // carries none of the extras the choice screen would have passed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.login_agreen_ck)).setChecked(true);
        ((EditText) login.findViewById(R.id.input_et_account)).setText(phone);
        ((EditText) login.findViewById(R.id.input_et_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("logged in: " + ShadowToast.getTextOfLatestToast(), TokenManager.getInstance().isLogin());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        if (!MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            // several roles: the identity choice; the user's first one (villager) is taken
            com.calsalio.agriculture.helper.CompanySelectHelper.saveSelectCompanyType(
                    com.calsalio.agriculture.helper.CompanySelectHelper.PERSONAL_TYPE);
            next = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Settings → log out → confirm; returns the screen the app opens. */
    private static Intent logoutFromSettings() {
        // The logout runs from a new settings screen: the test confirms the dialog, drains the
        // looper, and requires both that settings closes and that the SMS login screen is started.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the logout question", dialog);
        dialog.findViewById(R.id.tv_common_dialog_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("settings close when the logout is done", settings.isFinishing());
        Intent next = started(LoginMessageActivity.class);
        assertNotNull("the login screen opens", next);
        return next;
    }

    /** The next started screen of that class, skipping others started before it. */
    private static Intent started(Class<? extends Activity> type) {
        // Intents for other classes are taken off the queue and discarded on the way, so a later
        // call cannot see them. It returns null once the queue is empty, and intents without a
        // component are skipped.
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Returns null when no toast was shown. A toast with a custom view is read through its visible
     * text, and a plain one through its text.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : allText(toast.getView());
    }

    /**
     * The loop runs at most 50 rounds, each advancing the main looper by 100 ms and sleeping 100
     * ms of real time for background threads, so about five seconds at most. A timeout returns
     * quietly, so callers must assert the condition themselves. A last idle runs anything posted
     * just as the condition became true.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * A leading space comes before every piece of text; trim removes the one in front of the
     * first.
     */
    private static String allText(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        // Hidden and gone views are skipped together with all their children, so only text a user
        // could see is collected.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(' ').append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
