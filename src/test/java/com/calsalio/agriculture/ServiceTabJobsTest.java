/*
 * Runs the service tab's farming grid for the business (B) and government (G) identities of one
 * account. Before each test it signs out and uses reflection to point ARouter's static context at
 * the current test application. Static state outlives the application Robolectric builds for each
 * test, so without this the field would keep an earlier one. login(type) repeats what the role
 * screen leaves behind: user model, company list, chosen identity, chosen organisation for B, then
 * the role and its menu resources, waited for on the main looper. Each identity then gets a fresh
 * MainActivity whose grid rows are found by label and clicked.
 */
package com.calsalio.agriculture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.agriculture.farm.ui.activity.AddAnsweringActivity;
import com.calsalio.agriculture.farm.ui.activity.QuestionAnswerActivity;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.agriculture.login.vm.CompanyListViewModel;
import com.calsalio.agriculture.main.MainActivity;
import com.calsalio.agriculture.testing.TestApp;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.ui.UserHttpApi;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stub.backend.Backend;

/**
 * Service tab → 农事 for the business (B) and government (G) identities, laid out as the main
 * window lays it out: the grid shows every menu entry, expert consultation and the Q&A system
 * open from it, and (B) the organisation picker lists every organisation.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTabJobsTest {

    /**
     * The one account logged in for both identities.
     */
    private static final String ZHANG = "13800000001";
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.backend();
    }

    @Before
    public void signedOutWithArouterOnThisApplication() throws Exception {
        TestApp.signedOut();
        // The field is private and static, so it is made accessible and set with a null instance.
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                .getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void farmingGridOpensExpertAndQaForBAndG() {
        // Both identities run in one test, each with a fresh login and a fresh MainActivity.
        for (int type : new int[] {CompanySelectHelper.COMPANY_TYPE, CompanySelectHelper.GOVERNMENT_TYPE}) {
            login(type);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // a second for the pages' frames, as the user looks at the tab
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            RecyclerView grid = main.findViewById(R.id.farming_b_list);
            // getChildCount counts laid-out rows, so six means every entry was bound and laid out,
            // not only present in the adapter.
            assertEquals("type " + type + ": the six farming entries", 6, grid.getChildCount());
            // B shows the organisation login(type) picked for it; G shows the account's own.
            assertEquals(type == CompanySelectHelper.COMPANY_TYPE ? "平山农业合作社" : "平山村村委会",
                    ((TextView) ((View) grid.getParent()).findViewById(R.id.village_name)).getText().toString());

            // row() matches the label exactly and returns the whole row, which holds the click
            // listener.
            row(grid, "专家问诊").performClick();
            assertEquals(AddAnsweringActivity.class.getName(), next(main).getComponent().getClassName());
            row(grid, "问答系统").performClick();
            assertEquals(QuestionAnswerActivity.class.getName(), next(main).getComponent().getClassName());

            // Only the business identity has an organisation picker.
            if (type == CompanySelectHelper.COMPANY_TYPE) {
                main.findViewById(R.id.change_village).performClick();
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                RecyclerView orgs = popup.getContentView().findViewById(R.id.person_list);
                // The personal organisation is not listed, so the account's two others give two
                // rows.
                assertEquals("both organisations besides the personal one", 2, orgs.getChildCount());
            }
        }
    }

    private static void login(int type) {
        // The user model and company list are loaded right after signing in, as in
        // LayoutJobsTest's login, before any identity is chosen.
        TestApp.login(ZHANG);
        HetUserManager.getInstance().setUserModel(UserHttpApi.getInstance().getUserInfo().toBlocking().first().getData());
        new CompanyListViewModel().loadCompanyPage(1, true, ZHANG);
        // as the role screen leaves it: the identity, and B switched to its organisation (G keeps the account's, 平山村村委会)
        CompanySelectHelper.saveSelectCompanyType(type);
        // For B the account's non-personal organisation is marked as selected; G keeps the one the
        // account already has.
        if (type == CompanySelectHelper.COMPANY_TYPE) {
            CompanySelectHelper.markSelectedCompany(CompanySelectHelper.getNonPersonalCompany());
        }
        // One slot holds whichever arrives first, the menu list or the error; an array is used
        // because the lambdas can only capture effectively final locals.
        Object[] done = new Object[1];
        // B asks for role 12 and G for role 13, with type + 1 as the second argument; the
        // account's resources are fetched once the role name arrives.
        RoleHelper.INSTANCE.fetchRoleName(type == CompanySelectHelper.COMPANY_TYPE ? 12 : 13, type + 1)
                .flatMap(name -> RoleHelper.INSTANCE.fetchAccountResources())
                .subscribe(menus -> done[0] = menus, e -> done[0] = e);
        // At most 200 rounds of 20 ms of looper time, 4 seconds in all, ending as soon as either
        // result arrives.
        for (int i = 0; i < 200 && done[0] == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // An error object fails here with its text in the message.
        assertTrue("role menus: " + done[0], done[0] instanceof java.util.List);
    }

    private static View row(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(R.id.farming_item_name);
            // contentEquals compares a CharSequence, so a styled label still matches; a row
            // without the label view is skipped.
            if (label != null && name.contentEquals(label.getText())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static Intent next(Activity a) {
        // Each call takes the next started intent off the shadow's queue, so every click must be
        // followed by exactly one next().
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }
}
