/*
 * Exercises the login module's account flows under Robolectric against the test Backend: SMS and
 * password login, choosing an identity among the user's roles, resetting and changing the
 * password, and changing the bound phone. Each screen is built from the intent the previous screen
 * started, and the main looper is drained after each action so replies and navigation have
 * happened before the assertions run. SMS codes are read back from the backend through
 * lastSmsCode, and otherCode derives a wrong one from a real one. Tests that edit the seeded user
 * record save those fields first and restore them in finally, and every test begins signed out.
 */
package com.calsalio.agriculture.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.agriculture.bean.auth.AuthRoleData;
import com.calsalio.agriculture.bean.auth.CompanyBean;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.agriculture.login.page.AccountSafeActivity;
import com.calsalio.agriculture.login.page.FindPwdInputPhoneActivity;
import com.calsalio.agriculture.login.page.FindPwdVerifiyMsgActivity;
import com.calsalio.agriculture.login.page.LoginActivity;
import com.calsalio.agriculture.login.page.LoginMessageActivity;
import com.calsalio.agriculture.login.page.LoginVerifiyMsgActivity;
import com.calsalio.agriculture.login.page.ResetPwdActivity;
import com.calsalio.agriculture.login.page.SelectCompanyActivity;
import com.calsalio.agriculture.login.page.UpdatePwdActivity;
import com.calsalio.agriculture.login.vm.CompanyListViewModel;
import com.calsalio.agriculture.main.MainActivity;
import com.calsalio.agriculture.testing.TestApp;
import com.calsalio.agriculture.type.TypeIdentityEnum;
import com.calsalio.agriculture.widget.VerificationCodeInput;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.ui.UserHttpApi;
import com.calsalio.hetloginuisdk.ui.activity.BindAccountActivity;
import com.calsalio.hetloginuisdk.ui.activity.SetPwdActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend;

/**
 * Account and identity jobs from the login screens against the backend
 * stand-in, plus the errors they rest on (wrong SMS code, empty phone, wrong password, mismatched
 * password confirmation).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Seeded phone numbers used as account names; every test that changes WANG's record puts it
     * back, so each test meets the same starting user.
     */
    private static final String ZHANG = "13800000001";
    private static final String WANG = "13800000002";

    /**
     * Shared by the whole class; read for the codes it issued and edited directly through its
     * store.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.backend();
    }

    /**
     * Runs before each test so that no token or chosen identity from an earlier test carries over
     * into the next login.
     */
    @Before
    public void signedOut() {
        TestApp.signedOut();
    }

    // ---- LoginApi + CompanyListViewModel against the stand-in ----------------------------------

    @Test
    public void loginApiAndCompanyListYieldTokenAndSeededOrganisations_wrongCodeRefused() {
        LoginApi api = new LoginApi();
        // Requesting a code first is what gives lastSmsCode something to return for ZHANG.
        api.requestSmsCode(ZHANG).toBlocking().first();
        String code = backend.lastSmsCode(ZHANG);
        assertNotNull("the stand-in issued a code", code);

        // a wrong code is refused with the code the verify screen maps to its message
        ApiException refused = null;
        // The refusal is expected as an ApiException: if the call returns a result instead,
        // refused stays null and the assertNotNull below fails even when that result is not ok.
        try {
            ApiResult<AuthModel> r = api.loginByMobileCode("", ZHANG, otherCode(code)).toBlocking().first();
            assertFalse("a wrong code must not log in", r.isOk());
        } catch (ApiException e) {
            refused = e;
        }
        assertNotNull("wrong code refused", refused);
        assertEquals(100021500, refused.getCode());

        ApiResult<AuthModel> ok = api.loginByMobileCode("", ZHANG, code).toBlocking().first();
        assertTrue(ok.isOk());
        assertNotNull(ok.getData().getAccessToken());
        // Storing the auth model makes the token available to the company-list request that
        // follows.
        TokenManager.getInstance().setAuthModel(ok.getData());

        CompanyListViewModel vm = new CompanyListViewModel();
        // The organisation names and the role type are read straight from the LiveData values
        // right after this call, so the test expects the load to have finished when it returns.
        vm.loadCompanyPage(1, true, ZHANG);
        List<String> names = new ArrayList<>();
        for (CompanyBean c : vm.getCompanies().getValue()) {
            names.add(c.getMechanismName());
        }
        assertTrue(names.toString(), names.contains("个人机构-张三"));
        assertTrue(names.toString(), names.contains("平山农业合作社"));
        assertTrue(names.toString(), names.contains("平山村村委会"));
        // three roles and no identity chosen yet: the user is asked to choose (0)
        assertEquals(Integer.valueOf(0), vm.getRoleType2().getValue());
        assertEquals(3, RoleHelper.INSTANCE.getRoles().size());
    }

    // ---- SMS login -------------------------------------------------------------------------------

    @Test
    public void smsLoginFromLoginScreenOpensIdentityChoice() {
        LoginMessageActivity login = Robolectric.buildActivity(LoginMessageActivity.class).setup().get();
        View send = login.findViewById(R.id.send_msg_btn_login);
        assertFalse("send is disabled while the phone field is empty", send.isEnabled());

        ((EditText) login.findViewById(R.id.input_et_phone)).setText(ZHANG);
        ((CheckBox) login.findViewById(R.id.login_agreen_ck)).setChecked(true);
        // The send button turns enabled only after both the phone and the agreement box are filled
        // in.
        assertTrue(send.isEnabled());
        send.performClick();

        // Pops the intent the send click launched; the code screen is then built from it, carrying
        // the same extras.
        Intent verify = shadowOf(login).getNextStartedActivity();
        assertNotNull("the code screen opens", verify);
        assertEquals(LoginVerifiyMsgActivity.class.getName(), verify.getComponent().getClassName());
        String code = backend.lastSmsCode(ZHANG);
        assertNotNull("a code was sent to the phone", code);

        LoginVerifiyMsgActivity codeScreen = Robolectric.buildActivity(LoginVerifiyMsgActivity.class, verify).setup().get();
        assertCountingDown(codeScreen);
        // No submit button is clicked, so filling the last digit box is what sends the code for
        // checking.
        typeCode(codeScreen, code);
        ShadowLooper.idleMainLooper();

        assertTrue("logged in", TokenManager.getInstance().isLogin());
        Intent next = shadowOf(codeScreen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("several roles, none chosen: identity choice", SelectCompanyActivity.class.getName(),
                next.getComponent().getClassName());
        assertTrue(codeScreen.isFinishing());
        assertTrue("the phone screen closes too", login.isFinishing());
        assertEquals(3, RoleHelper.INSTANCE.getRoles().size());
        assertEquals(3, CompanySelectHelper.getCompanyCache().size());
    }

    @Test
    public void wrongSmsCodeShowsTheAppsError() {
        new LoginApi().requestSmsCode(WANG).toBlocking().first();
        String code = backend.lastSmsCode(WANG);
        // The code screen is opened directly with the key_phone_value and key_send_code extras
        // instead of through the phone screen; the code was requested just above so otherCode has
        // a real code to differ from.
        Intent intent = new Intent().putExtra("key_phone_value", WANG).putExtra("key_send_code", true);
        intent.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), LoginVerifiyMsgActivity.class.getName());
        LoginVerifiyMsgActivity codeScreen = Robolectric.buildActivity(LoginVerifiyMsgActivity.class, intent).setup().get();
        typeCode(codeScreen, otherCode(code));
        ShadowLooper.idleMainLooper();

        // The toast must hold exactly the string resource for 100021500, so the screen has turned
        // the backend's refusal code into its own message.
        assertEquals(codeScreen.getString(R.string.login_error_code_100021500), toastText());
        // On refusal the screen stays open and no token is stored.
        assertFalse(codeScreen.isFinishing());
        assertFalse(TokenManager.getInstance().isLogin());
    }

    // ---- password login --------------------------------------------------------------------------

    @Test
    public void passwordLoginFromLoginScreenOpensIdentityChoice() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_et_account)).setText(ZHANG);
        ((EditText) login.findViewById(R.id.input_et_pwd)).setText("123456");
        ((CheckBox) login.findViewById(R.id.login_agreen_ck)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue("logged in: " + toastText(), TokenManager.getInstance().isLogin());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull("no screen opened; toast: " + toastText(), next);
        // the identity is saved per user (CompanySelectHelper's file is keyed by the phone), so a
        // first login with three roles asks for it
        assertEquals(SelectCompanyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(3, CompanySelectHelper.getCompanyCache().size());
        // the shared client's request log names the login's form fields, not their values
        List<String> requestLog = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(OkHttpManager.TAG)) {
            // Only log lines for the login request are kept; the slash in its path appears encoded
            // as %2F in the logged message.
            if (item.msg.contains("account%2Flogin")) {
                requestLog.add(item.msg);
            }
        }
        assertFalse("the login request is logged", requestLog.isEmpty());
        // A match on password= would mean a value was written next to the field name in the log.
        assertFalse(requestLog.toString(), requestLog.toString().contains("password="));
    }

    @Test
    public void wrongPasswordAndEmptyAccountShowTheAppsErrors() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.login_agreen_ck)).setChecked(true);
        EditText account = login.findViewById(R.id.input_et_account);
        // With an empty account the screen refuses before any request, which is why no looper idle
        // is needed before reading this toast.
        account.setText("");
        ((EditText) login.findViewById(R.id.input_et_pwd)).setText("wrong-pass");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.login_phone_nonnull), toastText());

        account.setText(ZHANG);
        // The same screen is reused: the account is now filled while the wrong password from
        // before stays in place.
        login.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.login_error_code_100021304), toastText());
        assertFalse(TokenManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    // ---- choose the identity ---------------------------------------------------------------------

    @Test
    public void chooseCompanyIdentitySwitchesRoleAndOrganisation() {
        // The selection writes _roleId and _mechanismId into this stored user, so their earlier
        // values are kept here and put back in finally.
        JsonObject user = backend.store().userByPhone(ZHANG);
        String roleBefore = prop(user, "_roleId");
        String companyBefore = prop(user, "_mechanismId");
        try {
            TestApp.login(ZHANG);
            CompanyListViewModel vm = new CompanyListViewModel();
            vm.loadCompanyPage(1, true, ZHANG);
            assertEquals(Integer.valueOf(0), vm.getRoleType2().getValue());

            SelectCompanyActivity select = Robolectric.buildActivity(SelectCompanyActivity.class).setup().get();
            RecyclerView list = select.findViewById(R.id.identify_list);
            // Measuring and laying out the list at a fixed 1080 by 1920 makes RecyclerView bind
            // its rows; without a layout findViewHolderForAdapterPosition would return null.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            assertEquals(3, list.getAdapter().getItemCount());
            // The row is found by roleType 2 rather than by a fixed position, and if several roles
            // match the last one wins; if none does, -1 stays, the lookup returns null and the
            // assertNotNull fails.
            int companyRow = -1;
            List<AuthRoleData> roles = RoleHelper.INSTANCE.getRoles();
            for (int i = 0; i < roles.size(); i++) {
                if (roles.get(i).getRoleType() == 2) {
                    companyRow = i;
                }
            }
            // Relies on the adapter listing its rows in the same order as RoleHelper's roles.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(companyRow);
            assertNotNull(row);
            assertTrue(allText(row.itemView).contains("企业管理员"));
            row.itemView.performClick();
            ShadowLooper.idleMainLooper();

            Intent next = shadowOf(select).getNextStartedActivity();
            assertNotNull("home opens; toast: " + toastText(), next);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(select.isFinishing());
            assertEquals(TypeIdentityEnum.TYPE_COMPANY, CompanySelectHelper.getSelectedIdentity());
            // The stored user must now carry role 12 and organisation 2, the values the selection
            // sent to the backend.
            assertEquals("12", prop(user, "_roleId"));
            assertEquals("2", prop(user, "_mechanismId"));
            assertFalse("menus of the business role", RoleHelper.INSTANCE.getAccountResources().isEmpty());
        } finally {
            // restore removes a field that was absent before instead of writing null, so the
            // record returns to its earlier shape.
            restore(user, "_roleId", roleBefore);
            restore(user, "_mechanismId", companyBefore);
        }
    }

    // ---- reset a forgotten password by phone -----------------------------------------------------

    @Test
    public void resetForgottenPasswordByPhoneCode() {
        JsonObject user = backend.store().userByPhone(WANG);
        String digestBefore = prop(user, "_passwordDigest");
        try {
            // The phone screen is started from an intent built here with key_from_login set to
            // true, rather than launched by another screen.
            Intent start = new Intent().putExtra("key_from_login", true);
            start.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), FindPwdInputPhoneActivity.class.getName());
            FindPwdInputPhoneActivity phone = Robolectric.buildActivity(FindPwdInputPhoneActivity.class, start).setup().get();
            ((EditText) phone.findViewById(R.id.input_et_phone)).setText(WANG);
            phone.findViewById(R.id.send_msg_btn_login).performClick();
            ShadowLooper.idleMainLooper();

            Intent verify = shadowOf(phone).getNextStartedActivity();
            assertNotNull("code screen; toast: " + toastText(), verify);
            assertEquals(FindPwdVerifiyMsgActivity.class.getName(), verify.getComponent().getClassName());
            String code = backend.lastSmsCode(WANG);
            assertNotNull(code);

            FindPwdVerifiyMsgActivity codeScreen = Robolectric.buildActivity(FindPwdVerifiyMsgActivity.class, verify).setup().get();
            assertCountingDown(codeScreen);
            typeCode(codeScreen, code);
            ShadowLooper.idleMainLooper();
            Intent reset = shadowOf(codeScreen).getNextStartedActivity();
            assertNotNull("reset screen; toast: " + toastText(), reset);
            assertEquals(ResetPwdActivity.class.getName(), reset.getComponent().getClassName());

            ResetPwdActivity resetScreen = Robolectric.buildActivity(ResetPwdActivity.class, reset).setup().get();
            ((EditText) resetScreen.findViewById(R.id.edt_input_pwd)).setText("Abcd1234");
            resetScreen.findViewById(R.id.btn_next).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(resetScreen.getString(R.string.login_find_pwd_success), toastText());

            // the new password now logs in, the old one no longer does
            assertTrue(new LoginApi().loginByPassword("", WANG, "Abcd1234").toBlocking().first().isOk());
            // passwordLoginError hands back the backend's error code, so 100021304 is the same
            // refusal the wrong-password test expects on screen.
            assertEquals(100021304, passwordLoginError(WANG, "123456"));
        } finally {
            restore(user, "_passwordDigest", digestBefore);
        }
    }

    // ---- account safety, change password ---------------------------------------------------------

    @Test
    public void accountSafetyOpensChangePasswordAndTheNewPasswordIsSaved() {
        JsonObject user = backend.store().userByPhone(WANG);
        String digestBefore = prop(user, "_passwordDigest");
        try {
            TestApp.login(WANG);
            AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            String shown = allText(safe.getWindow().getDecorView());
            assertTrue(shown, shown.contains("王五"));
            // The bound phone must appear with its middle four digits hidden: 13800000002 is shown
            // as 138****0002.
            assertTrue("bound phone shown masked: " + shown, shown.contains("138****0002"));
            assertTrue(shown, shown.contains(safe.getString(R.string.login_title_change_password)));
            safe.findViewById(R.id.accountsafe_changepwd).performClick();
            Intent change = shadowOf(safe).getNextStartedActivity();
            assertNotNull(change);
            assertEquals(UpdatePwdActivity.class.getName(), change.getComponent().getClassName());

            UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class, change).setup().get();
            ((EditText) update.findViewById(R.id.change_pwd_older)).setText("123456");
            ((EditText) update.findViewById(R.id.change_pwd_newpwd)).setText("Abcd1234");
            ((EditText) update.findViewById(R.id.change_pwd_comfirm)).setText("Abcd1235");
            update.findViewById(R.id.change_pwd_submit).performClick();
            // The mismatch is caught before any request: the digest is unchanged right after the
            // click, with no looper idle in between.
            assertEquals("mismatched confirmation refused", update.getString(R.string.login_newpwd_conflit), toastText());
            assertEquals(digestBefore, prop(user, "_passwordDigest"));

            ((EditText) update.findViewById(R.id.change_pwd_comfirm)).setText("Abcd1234");
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS); // past the click limit
            update.findViewById(R.id.change_pwd_submit).performClick();
            ShadowLooper.idleMainLooper();
            // Success is judged by the screen finishing and by the new password logging in through
            // the API.
            assertTrue("the screen closes on success; toast: " + toastText(), update.isFinishing());
            assertTrue(new LoginApi().loginByPassword("", WANG, "Abcd1234").toBlocking().first().isOk());
        } finally {
            restore(user, "_passwordDigest", digestBefore);
        }
    }

    // ---- account safety, change the phone --------------------------------------------------------

    @Test
    public void phoneRowLeadsThroughSetPasswordToTheChangeAndThePhoneIsChanged() throws Exception {
        JsonObject user = backend.store().userByPhone(WANG);
        String digestBefore = prop(user, "_passwordDigest");
        String newPhone = "13900000009";
        try {
            TestApp.login(WANG);
            HetUserManager.getInstance().setUserModel(UserHttpApi.getInstance().getUserInfo().toBlocking().first().getData());
            AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            safe.findViewById(R.id.account_safe_mobile).performClick();
            Intent next = shadowOf(safe).getNextStartedActivity();
            assertEquals(SetPwdActivity.class.getName(), next.getComponent().getClassName());

            SetPwdActivity set = Robolectric.buildActivity(SetPwdActivity.class, next).setup().get();
            // The code left from the login is remembered so the loop below can tell when
            // tv_send_code has produced a new one.
            String loginCode = backend.lastSmsCode(WANG);
            set.findViewById(R.id.tv_send_code).performClick();
            // Waits up to 100 rounds of 50 ms, about five seconds, idling the looper each round;
            // if no new code arrives, the old one is typed and the next step fails.
            for (int i = 0; i < 100 && java.util.Objects.equals(loginCode, backend.lastSmsCode(WANG)); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            ((EditText) set.findViewById(R.id.et_very_code)).setText(backend.lastSmsCode(WANG));
            ((EditText) set.findViewById(R.id.change_pwd_newpwd)).setText("abc123");
            ((EditText) set.findViewById(R.id.change_pwd_comfirm)).setText("abc123");
            set.findViewById(R.id.change_pwd_submit).performClick();
            ShadowLooper.idleMainLooper();
            next = shadowOf(set).getNextStartedActivity();
            assertNotNull("set password leads on; toast: " + toastText(), next);
            // Submitting a matching password pair together with the code leads on to
            // BindAccountActivity.
            assertEquals(BindAccountActivity.class.getName(), next.getComponent().getClassName());

            BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class, next).setup().get();
            ((EditText) bind.findViewById(R.id.et_bind_account)).setText(newPhone);
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS); // past the click limit
            bind.findViewById(R.id.tv_send_code).performClick();
            // The wait ends as soon as any code exists for newPhone, since that number had none
            // before.
            for (int i = 0; i < 100 && backend.lastSmsCode(newPhone) == null; i++) { // the code request runs in the background
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            ((EditText) bind.findViewById(R.id.et_very_code)).setText(backend.lastSmsCode(newPhone));
            bind.findViewById(R.id.btn_next).performClick();
            ShadowLooper.idleMainLooper();
            // The store's phone field now holds the new number, while fetchCurrent still returns
            // the same name, so the account itself was kept.
            assertEquals("toast: " + toastText(), newPhone, prop(user, "phone"));
            assertEquals("王五", new com.calsalio.agriculture.population.PopulationModel().fetchCurrent().toBlocking().first().getName());
        } finally {
            // phone is written back directly rather than through restore, because the record was
            // found by WANG and so held that value before.
            user.addProperty("phone", WANG);
            restore(user, "_passwordDigest", digestBefore);
        }
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private static int passwordLoginError(String account, String password) {
        // Returns 0 on success and otherwise the error code, whether the refusal comes as a non-ok
        // result or as an ApiException, so callers compare a single number.
        try {
            ApiResult<AuthModel> r = new LoginApi().loginByPassword("", account, password).toBlocking().first();
            return r.isOk() ? 0 : r.getCode();
        } catch (ApiException e) {
            return e.getCode();
        }
    }

    /** The code was sent: the resend tip counts down ("XX秒后可重新获取"). */
    private static void assertCountingDown(Activity codeScreen) {
        TextView tip = codeScreen.findViewById(R.id.tips_tv);
        // Polls up to 30 times, each round advancing the looper clock by 100 ms and sleeping 100
        // ms of real time, giving a background reply about three seconds to start the countdown;
        // an interrupt ends the wait early and the assertion decides.
        for (int i = 0; i < 30 && !tip.getText().toString().contains("秒后"); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertTrue("countdown: " + tip.getText() + "; toast: " + toastText(), tip.getText().toString().contains("秒后"));
    }

    private static void typeCode(Activity screen, String code) {
        // The input is read as a row of EditText children, one per digit, and digit i goes into
        // child i; a code longer than the number of boxes would hit a null child.
        VerificationCodeInput input = screen.findViewById(R.id.verification_code_input);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) input.getChildAt(i)).setText(String.valueOf(code.charAt(i)));
        }
    }

    private static String otherCode(String code) {
        // Adds one and wraps at a million, keeping six digits with leading zeros: 123456 gives
        // 123457 and 999999 gives 000000; the code must parse as an int.
        return String.format("%06d", (Integer.parseInt(code) + 1) % 1_000_000);
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown, so callers can put the result straight into a
        // message.
        if (toast == null) {
            return null;
        }
        // A toast with its own view is read from that view's visible text instead of the text
        // ShadowToast stored.
        if (toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return allText(toast.getView());
    }

    /**
     * Joins the text of every visible TextView under v, depth first, separated by single spaces,
     * with the ends trimmed.
     */
    private static String allText(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not visible is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing, so no double spaces appear between texts.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    private static String prop(JsonObject o, String key) {
        // Returns null both for a missing key and for an explicit JSON null, so restore will
        // remove the field rather than write a value.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static void restore(JsonObject o, String key, String value) {
        if (value == null) {
            o.remove(key);
        } else {
            o.addProperty(key, value);
        }
    }
}
