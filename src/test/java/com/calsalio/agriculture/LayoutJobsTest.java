/*
 * Drives real screens through their layouts: each test finds views by id, clicks them, and checks
 * the next screen, dialog, toast or backend record. A Backend handle is taken once per class.
 * Tests that need a user call login first, which signs in, puts the user model in HetUserManager
 * and loads the company list, so screens read a filled session. start checks that the expected
 * screen was requested before building it. texts and toastText flatten the visible text of a view
 * tree so assertions can match strings however deeply a layout nests them.
 */
package com.calsalio.agriculture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.agriculture.clientc.country.CountryManagerActivity;
import com.calsalio.agriculture.clientc.user.page.EmergencyCallActivity;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.login.vm.CompanyListViewModel;
import com.calsalio.agriculture.login.page.AccountSafeActivity;
import com.calsalio.agriculture.login.page.LogoutCheckActivity;
import com.calsalio.agriculture.page.PrivacyH5Activity;
import com.calsalio.agriculture.setting.SettingActivity;
import com.calsalio.agriculture.testing.TestApp;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.LoginHttpApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.ui.activity.user.HetUserInfoActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.UserNicknameActivity;
import com.google.gson.JsonObject;
import com.calsalio.basic.model.DeviceBean;
import com.ixdaro.device.activity.DeviceDetailActivity;
import com.ixdaro.device.activity.DeviceNameActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import stub.backend.Backend;

/** Jobs that rest on views the layouts must hold. */
@RunWith(RobolectricTestRunner.class)
public class LayoutJobsTest {

    /**
     * Set once per class; the nickname test reads a user record from its store and writes the old
     * name back afterwards.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.backend();
    }

    /** Logs in as the SMS login screen does and keeps the user info, as LoginPresenter does. */
    private static void login(String phone) {
        // The order matters: the user-info request runs after TestApp.login, and the model must be
        // in HetUserManager before any screen that reads it is built.
        TestApp.login(phone);
        ApiResult<HetUserInfoBean> user = LoginHttpApi.getInstance().getUserInfo().toBlocking().first();
        HetUserManager.getInstance().setUserModel(user.getData());
        // Cleared on every login, so each test starts from the same helper state whichever phone
        // logged in before it.
        ThirdAppTokenHelper.clearCache();
        // Loads the first company page for this phone, so screens that read the company list after
        // login find it filled.
        new CompanyListViewModel().loadCompanyPage(1, true, phone);
    }

    private static <T extends android.app.Activity> T start(Class<T> c, Intent i) {
        // A null intent means the click started nothing; failing here gives a clear message
        // instead of an error inside buildActivity.
        assertNotNull("a screen was started", i);
        assertEquals(c.getName(), i.getComponent().getClassName());
        // setup() runs create, start and resume; idling the main looper then runs work those steps
        // posted, such as answers delivered on the main thread.
        T a = Robolectric.buildActivity(c, i).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Depth first, and only views whose own visibility is VISIBLE, so a GONE or INVISIBLE parent
     * hides its whole subtree; each text ends in '|' so neighbouring texts cannot join into a
     * false match, e.g. a title "A" over a child "B" gives "A|B|".
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown yet.
        if (toast == null) {
            return null;
        }
        // A toast built from a custom view has no plain text to read, so its view's texts are
        // joined and the '|' separators dropped.
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(toast.getView()).replace("|", "");
    }

    // ---- privacy policy from Settings ----------------------------------------------------------

    @Test
    public void settingsPrivacyLoadsThePolicyPage() {
        login("13800000001");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The privacy row must start PrivacyH5Activity; start() fails if it started nothing or
        // another screen.
        settings.findViewById(R.id.iv_privacy).performClick();
        PrivacyH5Activity privacy = start(PrivacyH5Activity.class, shadowOf(settings).getNextStartedActivity());
        WebView web = privacy.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the path is checked, so the host part of the loaded address does not matter.
        assertTrue(url, url.endsWith(PrivacyH5Activity.PRIVACY_POLICY_PATH));
    }

    // ---- village self-governance topic pages ---------------------------------------------------

    @Test
    public void topicOpensItsBundledPage_unknownTopicShowsEmpty() throws Exception {
        // A bare Activity stands as the caller, so CountryManagerActivity.start(Context, int) runs
        // without building the real home screen.
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CountryManagerActivity.start(home, 4);
        Intent next = shadowOf(home).getNextStartedActivity();
        CountryManagerActivity page = start(CountryManagerActivity.class, next);
        com.tencent.smtt.sdk.WebView web = page.findViewById(R.id.country_web);
        // Topic number 4 selects the bundled asset web/topic4.html.
        assertEquals("file:///android_asset/web/topic4.html", web.getUrl());
        assertTrue(texts(page.getWindow().getDecorView()).contains("法制课堂"));
        // Index 3 is the fourth entry of the home grid's default menu, so its label must match the
        // title that topic 4's page shows.
        assertEquals("the home grid's topic 4 is labelled as its page", "法制课堂",
                new com.calsalio.agriculture.clientc.home.vm.HomeViewModel().getDefaultMenu().get(3).getName());
        // Reads the asset file itself, so the title is proven to come from the bundled page and
        // not only from the screen's own views.
        try (InputStream in = page.getAssets().open("web/topic4.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("法制课堂"));
        }
        // A known topic hides the empty layout.
        assertEquals(View.GONE, page.findViewById(R.id.empty_data_layout).getVisibility());

        // Topic -1 has no page, so the same screen must show its empty layout instead.
        CountryManagerActivity.start(home, -1);
        CountryManagerActivity none = start(CountryManagerActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty_data_layout).getVisibility());
    }

    // ---- emergency contact dialog --------------------------------------------------------------

    @Test
    public void emergencyDialogShowsItsTextsRefusesABadNumberAndSavesAGoodOne() {
        login("13800000002");
        // The "phone" extra is the number the screen starts with; the dialog replaces it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EmergencyCallActivity.class).putExtra("phone", "13900000009");
        EmergencyCallActivity call = start(EmergencyCallActivity.class, i);
        call.findViewById(R.id.change_number).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Each of the four dialog views must show some text, which catches a layout that lost a
        // string.
        for (int id : new int[]{R.id.title, R.id.tv_tip1, R.id.cancel, R.id.confirm}) {
            assertTrue("dialog view shows a text", ((TextView) dialog.findViewById(id)).getText().length() > 0);
        }
        EditText input = dialog.findViewById(R.id.phone_input);
        // Five digits are refused: the toast shows the error and the dialog stays open for another
        // try.
        input.setText("12345");
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        input.setText("13900000003");
        dialog.findViewById(R.id.confirm).performClick();
        // Lets the save's result reach the main thread before the dialog and the number are
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // The saved number is shown in groups of 3-4-4: "13900000003" becomes "139 0000 0003"; any
        // toast text is the failure message.
        assertEquals(toastText(), "139 0000 0003", ((TextView) call.findViewById(R.id.phone_number)).getText().toString());
    }

    /**
     * A number that was refused and then cancelled must not reach the caller when the screen is
     * left with back.
     */
    @Test
    public void aRefusedNumberIsNotHandedBackOnBack() {
        login("13800000002");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EmergencyCallActivity.class).putExtra("phone", "13900000009");
        EmergencyCallActivity call = start(EmergencyCallActivity.class, i);
        call.findViewById(R.id.change_number).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.phone_input)).setText("12345");
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("请输入正确的手机号码", toastText());
        dialog.findViewById(R.id.cancel).performClick();
        call.onBackPressed();
        assertTrue(call.isFinishing());
        // Only RESULT_OK would hand a number back, so any other result code passes.
        assertFalse("no number handed back", shadowOf(call).getResultCode() == android.app.Activity.RESULT_OK);
    }

    // ---- account cancellation from account safety ----------------------------------------------

    @Test
    public void cancelAccountStartsTheCheck_refusedWhileDevicesAreBound() {
        // This account has bound devices, so cancellation is refused with a toast and no screen is
        // started.
        login("13800000001"); // has devices
        AccountSafeActivity withDevices = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        // Lets the screen's startup requests answer before the button is read and clicked.
        ShadowLooper.idleMainLooper();
        View cancel = withDevices.findViewById(R.id.account_logout);
        assertEquals(withDevices.getString(R.string.account_logout), ((TextView) cancel).getText().toString());
        cancel.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(withDevices.getString(R.string.login_unbind_device), toastText());
        assertEquals(null, shadowOf(withDevices).getNextStartedActivity());

        // A new activity is built for the second account, so nothing loaded for the first one is
        // reused.
        login("13800000002"); // no devices
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        safe.findViewById(R.id.account_logout).performClick();
        // start() asserts that the check screen was the one requested.
        start(LogoutCheckActivity.class, shadowOf(safe).getNextStartedActivity());
    }

    // ---- nickname, opened from its row's title and saved from the top bar's right text ---------

    @Test
    public void nicknameOpensFromItsTitleAndIsSavedFromTheTopBar_emptyRefused() {
        login("13800000001");
        // The stored record and the current name are kept so the finally block can put both back
        // for later tests.
        JsonObject user = backend.store().userByPhone("13800000001");
        String before = HetUserManager.getInstance().getUserModel().getUserName();
        HetUserInfoActivity profile = Robolectric.buildActivity(HetUserInfoActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // a finger on the 昵称 title: the click goes to the clickable view that holds it
        View finger = profile.findViewById(R.id.itemview_nickname).findViewById(R.id.item_view_left_text);
        // Climbs from the title to its first clickable ancestor, which is where touch dispatch
        // would deliver a tap on the title.
        while (!finger.isClickable()) {
            finger = (View) finger.getParent();
        }
        finger.performClick();
        Intent editor = shadowOf(profile).getNextStartedActivity();
        assertNotNull("the title opens the nickname editor", editor);
        assertEquals(UserNicknameActivity.class.getName(), editor.getComponent().getClassName());
        UserNicknameActivity nick = Robolectric.buildActivity(UserNicknameActivity.class, editor).setup().get();
        EditText input = nick.findViewById(R.id.et_set_nickname);
        View save = nick.findViewById(R.id.right_text);
        try {
            // A name of only a space is refused like an empty one, and the editor stays open.
            input.setText(" ");
            save.performClick();
            assertEquals(nick.getString(R.string.user_info_nackname_empty), toastText());
            assertFalse(nick.isFinishing());

            input.setText("张小三");
            save.performClick();
            ShadowLooper.idleMainLooper();
            assertTrue("saved and closed; toast " + toastText(), nick.isFinishing());
            // Read back through the user-info API, so the name is shown to be saved on the backend
            // and not only in the local model.
            assertEquals("张小三", LoginHttpApi.getInstance().getUserInfo().toBlocking().first().getData().getUserName());
        } finally {
            // Restores both the in-memory model and the stored record, so later logins as this
            // phone see the original name.
            HetUserInfoBean u = HetUserManager.getInstance().getUserModel();
            u.setUserName(before);
            user.addProperty("userName", before);
        }
    }

    // ---- device details: rename and unbind -----------------------------------------------------

    @Test
    public void deviceDetailOpensRenameAndAsksBeforeUnbinding() {
        login("13800000001");
        // Built by hand with productId 11812 and share 2; the detail screen reads it from the
        // "DeviceBean" extra.
        DeviceBean d = new DeviceBean();
        d.setDeviceId("D5E1E2E3E4E5E6");
        d.setDeviceName("一号水肥机");
        d.setProductId(11812);
        d.setShare(2);
        DeviceDetailActivity detail = start(DeviceDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class).putExtra("DeviceBean", d));
        // The unbind entry must be among the visible texts.
        assertTrue(texts(detail.getWindow().getDecorView()).contains(detail.getString(R.string.device_detail_unbind)));
        detail.findViewById(R.id.device_detail_name_lay).performClick();
        // The name row must open DeviceNameActivity; start() checks which screen was requested.
        start(DeviceNameActivity.class, shadowOf(detail).getNextStartedActivity());

        detail.findViewById(R.id.device_detail_unbind).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull("unbinding asks first", ask);
        assertTrue(ask.isShowing());
        // The confirmation must name the device; the whole dialog text is the failure message.
        assertTrue(texts(ask.getWindow().getDecorView()), texts(ask.getWindow().getDecorView()).contains("一号水肥机"));
        ask.dismiss();
        // Dismissing the question leaves the detail screen open, so nothing was unbound.
        assertFalse(detail.isFinishing());
    }
}
