/*
 * Robolectric tests that drive the app's real screens against a backend started once per class and
 * shared by every test here, then check both the screens and the backend's store. Each test starts
 * signed out. loginWithIdentity then logs in one fixed account, keeps its user model, loads its
 * company list and saves the identity type, in that order. Tests that change the account's role
 * and organisation snapshot those store properties first and put them back in finally, because the
 * store outlives a single test. The view helpers lay out lists, gather visible text and search
 * nested fragment managers so that assertions can read what the user would see.
 */
package com.calsalio.agriculture.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.agriculture.bean.auth.AuthRoleData;
import com.calsalio.agriculture.clientb.farming.page.FarmingFragmentB;
import com.calsalio.agriculture.clientb.home.page.HomeFragmentB;
import com.calsalio.agriculture.clientb.user.page.MechanismActivity;
import com.calsalio.agriculture.farm.manager.ChatManager;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.agriculture.login.page.ResetPwdActivity;
import com.calsalio.agriculture.login.page.SwitchIdentityActivity;
import com.calsalio.agriculture.login.vm.CompanyListViewModel;
import com.calsalio.agriculture.main.MainActivity;
import com.calsalio.agriculture.testing.TestApp;
import com.calsalio.agriculture.type.TypeIdentityEnum;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.ui.UserHttpApi;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdApi;
import com.calsalio.hetloginuisdk.ui.activity.HetQrLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetQrLoginVerifyActivity;
import com.calsalio.hetloginuisdk.ui.activity.SetPersonalInfoActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import stub.backend.Backend;

/**
 * The jobs no other test covers: switch identity later, the work organisations, completing
 * the profile, QR login on another terminal and the IM sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    /**
     * Phone of the seeded account every test logs in with. userByPhone finds its live store entry
     * by this value.
     */
    private static final String ZHANG = "13800000001";

    /**
     * Set once in startBackend and never replaced. Tests both change its store and read it back
     * for their assertions.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.backend();
    }

    @Before
    public void signedOut() {
        // Drops the signed-in state so each test logs in for itself. The backend store is not
        // reset here, which is why the role tests restore their own changes.
        TestApp.signedOut();
    }

    // ---- IM sign-in ------------------------------------------------------------------------------

    @Test
    public void mainScreenSignsIntoTheImAccountTheBackendGives() {
        loginWithIdentity(CompanySelectHelper.PERSONAL_TYPE);
        Robolectric.buildActivity(MainActivity.class).setup();
        // setup has already run create, start and resume. Idling the main looper then runs the
        // posted work, including the IM sign-in, before the store and ChatManager are read.
        ShadowLooper.idleMainLooper();
        // The imUsers row for user id 10001 exists only if the main screen asked the backend for
        // an IM account.
        JsonObject im = backend.store().find("imUsers", "_userId", "10001");
        assertNotNull("the IM account was asked for", im);
        // The IM user id the backend handed out must be the one ChatManager is now signed in as.
        assertEquals(im.get("imUserId").getAsString(), ChatManager.getInstance().getCurrentUser());
    }

    // ---- switch identity later -------------------------------------------------------------------

    @Test
    public void switchIdentityRebuildsTheMainTabs() {
        // This is the live store object, not a copy, so later backend writes show up in it and
        // restore writes straight back into the store.
        JsonObject user = backend.store().userByPhone(ZHANG);
        // A missing or JSON-null key is captured as null. restore then removes the key rather than
        // writing the text "null".
        String roleBefore = prop(user, "_roleId");
        String companyBefore = prop(user, "_mechanismId");
        try {
            loginWithIdentity(CompanySelectHelper.PERSONAL_TYPE);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            // The failure message prints every top-level fragment name. With the personal identity
            // the tabs include one named exactly HomeFragment.
            assertTrue(fragmentNames(main).toString(), fragmentNames(main).contains("HomeFragment"));

            // Taps the role of type 2. A finishing activity shows that the switch went through.
            SwitchIdentityActivity sw = switchTo(2);
            assertTrue(sw.isFinishing());
            assertEquals(TypeIdentityEnum.TYPE_COMPANY, CompanySelectHelper.getSelectedIdentity());
            // The backend wrote the new role into the same user object read at the start of the
            // test.
            assertEquals("12", prop(user, "_roleId"));
            // Names are read from the MainActivity built before the switch. This proves that the
            // existing screen swapped its tabs for the B set.
            List<String> names = fragmentNames(main);
            assertTrue(names.toString(), names.contains(HomeFragmentB.class.getSimpleName()));
            assertTrue(names.toString(), !names.contains("HomeFragment"));
        } finally {
            // Runs even when an assertion fails, so later tests in this class start from the
            // account's original role and organisation.
            restore(user, "_roleId", roleBefore);
            restore(user, "_mechanismId", companyBefore);
        }
    }

    // ---- work organisations ----------------------------------------------------------------------

    @Test
    @SuppressWarnings("unchecked")
    public void organisationListAndTheFarmingHeaderPicker() {
        JsonObject user = backend.store().userByPhone(ZHANG);
        String roleBefore = prop(user, "_roleId");
        String companyBefore = prop(user, "_mechanismId");
        try {
            loginWithIdentity(CompanySelectHelper.PERSONAL_TYPE);
            // The organisation screens below are checked after the switch to role type 2, not
            // under the personal identity.
            assertTrue(switchTo(2).isFinishing());

            MechanismActivity orgs = Robolectric.buildActivity(MechanismActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            // texts reads only visible TextViews, so rows that exist but are hidden do not satisfy
            // the checks.
            String shown = texts(orgs.getWindow().getDecorView());
            assertTrue(shown, shown.contains("平山农业合作社"));
            assertTrue(shown, shown.contains("平山村村委会"));
            assertTrue("the nursing home the phone works at: " + shown, shown.contains("平山村居家养老服务中心"));

            // the Service tab (B) holds the farming page with the organisation header
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            // find also searches child fragment managers, because the farming page sits inside the
            // Service tab's fragment rather than at the top level.
            FarmingFragmentB farming = find(main.getSupportFragmentManager().getFragments(), FarmingFragmentB.class);
            assertNotNull("farming page on the Service tab", farming);
            View header = farming.getView();
            assertTrue(texts(header), texts(header).contains("平山农业合作社"));
            // Tapping change_village opens a PopupWindow. Robolectric keeps the latest one on the
            // application's shadow.
            header.findViewById(R.id.change_village).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertNotNull("the picker opens", popup);
            RecyclerView people = popup.getContentView().findViewById(R.id.person_list);
            // The raw adapter is cast so that createViewHolder and bindViewHolder can be called
            // with a plain ViewHolder.
            RecyclerView.Adapter<RecyclerView.ViewHolder> picker = (RecyclerView.Adapter<RecyclerView.ViewHolder>) people.getAdapter();
            // The picker lists two organisations, with no entry for the personal identity.
            assertEquals("the two organisations besides the personal one", 2, picker.getItemCount());
            // The popup's list is never laid out, so each row is created and bound by hand. Only
            // the row showing the target organisation is clicked.
            for (int i = 0; i < picker.getItemCount(); i++) {
                RecyclerView.ViewHolder row = picker.createViewHolder(people, picker.getItemViewType(i));
                picker.bindViewHolder(row, i);
                if (texts(row.itemView).contains("平山村村委会")) {
                    row.itemView.performClick();
                }
            }
            // Lets the click's backend call and the header refresh finish before the store and
            // header are checked.
            ShadowLooper.idleMainLooper();
            // The chosen organisation's id is now stored in the user's _mechanismId, and the
            // header shows its name.
            assertEquals("3", prop(user, "_mechanismId"));
            assertTrue(texts(header), texts(header).contains("平山村村委会"));
        } finally {
            restore(user, "_roleId", roleBefore);
            restore(user, "_mechanismId", companyBefore);
        }
    }

    // ---- complete the profile after registering --------------------------------------------------

    @Test
    public void registerThenCompleteTheProfileReadsItBack() {
        // A phone outside the fixed account, so the flow below registers a new user with it.
        String phone = "13800000077";
        RegisterFindPwdApi api = new RegisterFindPwdApi();
        // Asking for the SMS code must come first. lastSmsCode reads the code the backend produced
        // for this phone.
        api.getRegisterVeryCode("", phone).toBlocking().first();
        // A valid code returns the random value that ResetPwdActivity expects under the extra key
        // "radom".
        String random = api.checkRegisterVeryCode("", phone, backend.lastSmsCode(phone)).toBlocking().first().getData();
        // type 1 together with key_from_login puts the password screen on the path that the next
        // assertions expect to lead to SetPersonalInfoActivity.
        Intent set = new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class)
                .putExtra("account", phone).putExtra("radom", random).putExtra("type", 1)
                .putExtra("key_from_login", true);
        ResetPwdActivity pwd = Robolectric.buildActivity(ResetPwdActivity.class, set).setup().get();
        ((EditText) pwd.findViewById(R.id.edt_input_pwd)).setText("Abcd1234");
        pwd.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity only returns the intent. The test builds the profile screen from
        // it itself.
        Intent next = shadowOf(pwd).getNextStartedActivity();
        assertNotNull("profile screen after registering", next);
        assertEquals(SetPersonalInfoActivity.class.getName(), next.getComponent().getClassName());

        SetPersonalInfoActivity info = Robolectric.buildActivity(SetPersonalInfoActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        View finish = info.findViewById(R.id.btn_finish);
        ((EditText) info.findViewById(R.id.et_nickName)).setText("");
        assertTrue("no nickname, no save", !finish.isEnabled());
        ((EditText) info.findViewById(R.id.et_nickName)).setText("小李");
        finish.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(info.isFinishing());
        // The nickname saved from the profile screen lands in the new user's userName field in the
        // store.
        assertEquals("小李", backend.store().userByPhone(phone).get("userName").getAsString());
    }

    // ---- scan a QR code to log in on another terminal --------------------------------------------

    @Test
    public void scannedLoginCodeIsConfirmedForTheOtherTerminal() throws Exception {
        loginWithIdentity(CompanySelectHelper.PERSONAL_TYPE);
        // the other terminal shows a login code
        JsonObject qr = otherTerminalCode();
        // The code's content is drawn into a PNG for the scanner to read. The uuid later finds the
        // matching qrLogins row.
        File image = qrImage(qr.get("content").getAsString());
        // setScanImage is a static hook. The finally block clears it so no later scan reads this
        // file.
        QRCodeView.setScanImage(image.getPath());
        try {
            HetQrLoginActivity scan = Robolectric.buildActivity(HetQrLoginActivity.class).setup().get();
            // Sleeps between idles so that work finishing off the main looper can post its result.
            // The loop gives up after 100 rounds of 50 ms, about five seconds, and the next
            // assertion then fails.
            for (int i = 0; i < 100 && !scan.isFinishing(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue("the code was read", scan.isFinishing());
            Intent verify = shadowOf(scan).getNextStartedActivity();
            assertNotNull("the verify screen opens", verify);
            assertEquals(HetQrLoginVerifyActivity.class.getName(), verify.getComponent().getClassName());
            String uuid = qr.get("uuid").getAsString();
            // After the scan the backend's qrLogins row has status 1. Confirming on the verify
            // screen must move it to 2.
            assertEquals(1, backend.store().find("qrLogins", "qrcode", uuid).get("status").getAsInt());

            HetQrLoginVerifyActivity confirm = Robolectric.buildActivity(HetQrLoginVerifyActivity.class, verify).setup().get();
            confirm.findViewById(R.id.btn_qr_login).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(2, backend.store().find("qrLogins", "qrcode", uuid).get("status").getAsInt());
            assertTrue("the confirmed login closes the screen", confirm.isFinishing());
        } finally {
            // Cleared on every path, including a failed assertion.
            QRCodeView.setScanImage(null);
        }
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private static void loginWithIdentity(int type) {
        // Logs in the account first. The user info fetched next depends on that login.
        TestApp.login(ZHANG);
        // the login screens keep the user as LoginPresenter does
        HetUserManager.getInstance().setUserModel(UserHttpApi.getInstance().getUserInfo().toBlocking().first().getData());
        // Loads company page 1 for the phone with the refresh flag set. The identity type is saved
        // only after this load.
        new CompanyListViewModel().loadCompanyPage(1, true, ZHANG);
        CompanySelectHelper.saveSelectCompanyType(type);
    }

    /**
     * Fetches a login code over plain HTTP as another terminal would, and returns the response's
     * data object, which holds the content and the uuid.
     */
    private static JsonObject otherTerminalCode() throws Exception {
        java.net.URLConnection c = new java.net.URL(backend.url() + "/v1/account/scanLogin/getQrcode").openConnection();
        try (java.io.Reader in = new java.io.InputStreamReader(c.getInputStream(), "UTF-8")) {
            return com.google.gson.JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** Taps the role of the given type on the identity switch screen, as the Me tab opens it. */
    private static SwitchIdentityActivity switchTo(int roleType) {
        SwitchIdentityActivity sw = Robolectric.buildActivity(SwitchIdentityActivity.class).setup().get();
        RecyclerView list = sw.findViewById(R.id.identify_list);
        // A RecyclerView has no view holders until it is measured and laid out, so this must run
        // before findViewHolderForAdapterPosition.
        layout(list);
        // The loop index is used as the adapter position, so the list must show roles in
        // RoleHelper's order, and every role must fit on the 1080×1920 layout.
        List<AuthRoleData> roles = RoleHelper.INSTANCE.getRoles();
        for (int i = 0; i < roles.size(); i++) {
            if (roles.get(i).getRoleType() == roleType) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // Idles while moving the clock one second ahead, so tasks the switch posts with a delay
        // also run before returning.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return sw;
    }

    private static File qrImage(String content) throws Exception {
        // Encodes the text into a 300×300 matrix. The loop paints set bits opaque black and all
        // others opaque white.
        BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bmp = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                bmp.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        // Written as a full-quality PNG to a temp file. The file's path is what setScanImage
        // takes.
        File f = File.createTempFile("scanlogin", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Lists only top-level fragments. Fragments nested in child managers are not included.
     */
    private static List<String> fragmentNames(MainActivity main) {
        List<String> names = new java.util.ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            names.add(f.getClass().getSimpleName());
        }
        return names;
    }

    /**
     * Depth-first search: a fragment is checked before its children, and the first match wins.
     * Returns null when nothing matches.
     */
    private static <T> T find(List<Fragment> fragments, Class<T> cls) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            T inner = find(f.getChildFragmentManager().getFragments(), cls);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Forces an exact 1080×1920 size and lays the view out at the origin, so its rows get created.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree. Each text is followed
     * by a space so that separate labels don't run together.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /**
     * Returns null both when the key is missing and when its value is JSON null. Any other value
     * comes back as its string form.
     */
    private static String prop(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /**
     * null means the key was absent before the test, so it is removed instead of being written
     * back.
     */
    private static void restore(JsonObject o, String key, String value) {
        if (value == null) {
            o.remove(key);
        } else {
            o.addProperty(key, value);
        }
    }
}
