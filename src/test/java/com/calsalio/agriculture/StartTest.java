package com.calsalio.agriculture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.login.page.LoginMessageActivity;
import com.calsalio.agriculture.main.MainActivity;
import com.calsalio.agriculture.page.HetPrivacyNewActivity;
import com.calsalio.agriculture.welcome.WelcomeActivity;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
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

/** A1: the start from the launcher. */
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
        ShadowActivity.IntentForResult consent = shadowWelcome.getNextStartedActivityForResult();
        assertNotNull("privacy consent is asked first", consent);
        assertEquals(HetPrivacyNewActivity.class.getName(), consent.intent.getComponent().getClassName());

        HetPrivacyNewActivity privacy = Robolectric.buildActivity(HetPrivacyNewActivity.class, consent.intent).setup().get();
        privacy.findViewById(R.id.btn_privacy_agree).performClick();
        assertTrue(privacy.isFinishing());
        ShadowActivity shadowPrivacy = shadowOf(privacy);
        shadowWelcome.receiveResult(consent.intent, shadowPrivacy.getResultCode(), shadowPrivacy.getResultIntent());

        Intent next = shadowWelcome.getNextStartedActivity();
        assertNotNull("after agreeing the SMS login opens", next);
        assertEquals(LoginMessageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // The login screen itself comes up.
        LoginMessageActivity login = Robolectric.buildActivity(LoginMessageActivity.class, next).setup().get();
        assertNotNull(login.findViewById(com.calsalio.agriculture.login.R.id.input_et_phone));
    }

    @Test
    public void savedSessionGoesToTheHomePage() {
        // A user who agreed before and logged in with an SMS code, as the login screen does it.
        String phone = "13800000001";
        LoginApi api = new LoginApi();
        api.requestSmsCode(phone).toBlocking().first();
        ApiResult<AuthModel> login = api.loginByMobileCode("", phone, backend.lastSmsCode(phone)).toBlocking().first();
        assertEquals(0, login.getCode());
        TokenManager.getInstance().setAuthModel(login.getData());
        CompanySelectHelper.saveSelectCompanyType(CompanySelectHelper.PERSONAL_TYPE);
        SharePreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "is_privacy_policy_agreed", true);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull("a saved session skips login", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.getWindow().getDecorView());
    }
}
