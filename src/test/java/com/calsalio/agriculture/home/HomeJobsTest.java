package com.calsalio.agriculture.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calsalio.agriculture.clientb.home.page.HomeFragmentB;
import com.calsalio.agriculture.clientc.home.page.HomeFragment;
import com.calsalio.agriculture.clientc.politics.page.NoticeCivilizationListActivity;
import com.calsalio.agriculture.clientc.politics.page.ThreeServicesOpenActivity;
import com.calsalio.agriculture.clientc.country.CountryManagerActivity;
import com.calsalio.agriculture.clientc.user.page.EmergencyCallActivity;
import com.calsalio.agriculture.clientc.user.page.FarmilyUserActivity;
import com.calsalio.agriculture.clientg.home.page.HomeFragmentG;
import com.calsalio.agriculture.bean.auth.AuthRoleData;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.agriculture.login.vm.CompanyListViewModel;
import com.calsalio.agriculture.main.MainActivity;
import com.calsalio.agriculture.page.WebCommonActivity;
import com.calsalio.agriculture.testing.TestApp;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.api.account.HetUserApi;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend;

/** Home tab (C1–C6), village affairs (D1, D3, D4) and family services (E4, E5) for the C, B and G identities. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private static final String PHONE = "13800000001";
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.backend();
    }

    /**
     * Logs in by SMS code as the login screen does and picks the identity (0 C, 1 B, 2 G) as the
     * role screen does: switch to the role of that type, save the identity, run the company chain.
     */
    static void login(String phone, int identity) {
        LoginApi api = new LoginApi();
        assertTrue(api.requestSmsCode(phone).toBlocking().first().isOk());
        com.calsalio.basic.model.ApiResult<com.calsalio.basic.data.api.token.model.AuthModel> r =
                api.loginByMobileCode("", phone, backend.lastSmsCode(phone)).toBlocking().first();
        assertTrue(r.isOk());
        TokenManager.getInstance().setAuthModel(r.getData());
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        HetUserManager.getInstance().setUserModel(new HetUserApi(a).getUserInfo().toBlocking().first().getData());
        for (AuthRoleData role : RoleHelper.INSTANCE.fetchRoles().toBlocking().first()) {
            if (role.getRoleType() == identity + 1) {
                RoleHelper.INSTANCE.fetchRoleName(role.getRoleId(), role.getRoleType()).toBlocking().first();
            }
        }
        CompanySelectHelper.saveSelectCompanyType(identity);
        CompanyListViewModel vm = new CompanyListViewModel();
        vm.loadCompanyPage(1, true, phone);
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(identity + 1), vm.getRoleType2().getValue());
    }

    static MainActivity main() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return m;
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return c.cast(f);
            }
        }
        throw new AssertionError("no " + c.getSimpleName());
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    static List<String> childTabTexts(Fragment home) {
        List<String> out = new ArrayList<>();
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            out.add(f.getClass().getSimpleName() + ":" + (f.getView() == null ? "" : texts(f.getView())));
        }
        return out;
    }

    @Test
    public void dumpC() {
        login(PHONE, 0);
        MainActivity m = main();
        HomeFragment home = fragment(m, HomeFragment.class);
        System.out.println("DUMP C " + texts(home.getView()));
        System.out.println("DUMP C tabs " + childTabTexts(home));
    }

    @Test
    public void dumpB() {
        login(PHONE, 1);
        MainActivity m = main();
        HomeFragmentB home = fragment(m, HomeFragmentB.class);
        System.out.println("DUMP B " + texts(home.getView()));
        System.out.println("DUMP B tabs " + childTabTexts(home));
    }

    @Test
    public void dumpG() {
        login(PHONE, 2);
        MainActivity m = main();
        HomeFragmentG home = fragment(m, HomeFragmentG.class);
        System.out.println("DUMP G " + texts(home.getView()));
        System.out.println("DUMP G tabs " + childTabTexts(home));
    }
}
