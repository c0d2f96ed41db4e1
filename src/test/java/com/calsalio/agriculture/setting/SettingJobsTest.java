/*
 * Drives the settings-area screens end to end under Robolectric and checks both what they show and
 * what ends up in the backend's store tables. One backend is fetched for the class, and before
 * each test a login runs and the account's user model is stored, so screens that read the current
 * user find one. Tests build activities, click real views, and carry the intent each screen starts
 * on to the next screen by building it with that intent. Helpers lay list views out at a fixed
 * size so their rows exist, find rows by exact text, and pick out the upgrade dialog or the latest
 * toast. Tests that add rows to store tables remove them in finally blocks, so later tests see
 * only the seeded data.
 */
package com.calsalio.agriculture.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.calsalio.agriculture.login.manager.AppUpgradeManager;
import com.calsalio.agriculture.testing.TestApp;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.api.LoginHttpApi;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedbackDetailActivity;
import com.calsalio.hetsettingsdk.ui.activity.feedback.PhotoPickerActivity;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.version.lib.ui.activity.HetAboutActivity;
import com.calsalio.version.lib.ui.activity.HetSoftIntroduceActivity;
import com.calsalio.version.lib.ui.activity.HetVersionUpdateActivity;
import com.calsalio.version.lib.ui.service.HetUpdateService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend;
import stub.backend.Store;

/**
 * Me tab, settings, feedback, FAQ, upgrade notice and version check, driven through the screens
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    /**
     * Account that every test logs in as in the per-test setup.
     */
    private static final String PHONE = "13800000001";
    /**
     * Shared by all tests; they read and change its store tables directly, so a change stays
     * visible to later tests unless the test undoes it.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.backend();
    }

    /** Logs in the way the SMS login screen does: code requested, code sent, auth model kept. */
    @Before
    public void login() {
        TestApp.login(PHONE);
        // then the account's user info is kept, as LoginPresenter does after logging in
        ApiResult<HetUserInfoBean> user = LoginHttpApi.getInstance().getUserInfo().toBlocking().first();
        // The call blocks until the first result arrives, so the user model is set before any
        // activity in the test is built.
        HetUserManager.getInstance().setUserModel(user.getData());
    }

    // ---- feedback ------------------------------------------------------------------------

    @Test
    public void feedbackWithTwoPhotosIsListedWithBothAndItsReplyShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and storage permissions are granted up front, so any runtime permission check on
        // the photo path passes without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AgriFeedbackAddActivity add = Robolectric.buildActivity(AgriFeedbackAddActivity.class).setup().get();
        // The nanoTime suffix makes the text unique, so the store lookup and the list row match
        // only this run's feedback, even if other rows share the prefix.
        String text = "大棚温度显示不准 " + System.nanoTime();
        ((EditText) add.findViewById(R.id.suggestion_et)).setText(text);

        // the "add" tile -> album -> the picker returns two photos
        GridView grid = add.findViewById(R.id.gv_feedback_picture);
        // The grid has no child views until it is measured and laid out; child 0 is the add tile.
        layout(grid);
        grid.getChildAt(0).findViewById(R.id.feedback_picture).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ViewGroup items = sheet.findViewById(R.id.common_dialog_sheet_content);
        // Index 1 of the sheet's content is the album entry, which should start the picker for a
        // result.
        items.getChildAt(1).performClick();
        ShadowActivity shadowAdd = shadowOf(add);
        ShadowActivity.IntentForResult picker = shadowAdd.getNextStartedActivityForResult();
        assertNotNull("the album picker opens", picker);
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo(add, "a.png", Color.RED));
        photos.add(photo(add, "b.png", Color.BLUE));
        // The picker never runs; its result is injected with two file paths under "select_result",
        // as if two photos had been chosen.
        shadowAdd.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", photos));

        commit(add);
        // Runs callbacks posted to the main looper during submit, so the upload and the screen
        // change have finished before the checks.
        ShadowLooper.idleMainLooper();

        // the backend holds the feedback with both photos (uploaded through COS)
        JsonObject saved = null;
        // Scans the whole table and keeps the last row whose content equals the unique text.
        for (JsonObject f : backend.store().table("feedback")) {
            if (text.equals(Store.str(f, "content"))) {
                saved = f;
            }
        }
        assertNotNull("feedback reached the backend", saved);
        // Photo URLs are stored as one comma-joined string, so two uploads split into exactly two
        // parts.
        String[] urls = Store.str(saved, "feedbackPicUrls").split(",");
        assertEquals(2, urls.length);
        Intent next = shadowAdd.getNextStartedActivity();
        assertNotNull("after submitting the list opens", next);
        assertEquals(AgriFeedBackActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(add.isFinishing());

        // support answers
        JsonObject reply = new JsonObject();
        // The reply is added to the saved row's feedbackReplies array and points back to it
        // through its feedbackId, so the detail screen is expected to show it under the feedback.
        reply.addProperty("replyId", 9001);
        reply.addProperty("feedbackId", Store.num(saved, "feedbackId", 0));
        reply.addProperty("replyContent", "已安排技术人员上门校准");
        reply.addProperty("replyTime", System.currentTimeMillis());
        reply.addProperty("replyType", 2);
        reply.addProperty("userName", "客服");
        JsonObject staff = new JsonObject();
        staff.addProperty("userId", "0");
        staff.addProperty("userName", "客服");
        reply.add("replyUser", staff);
        saved.getAsJsonArray("feedbackReplies").add(reply);

        // Built with the intent the add screen started, so the list gets whatever extras that
        // screen passed.
        AgriFeedBackActivity list = Robolectric.buildActivity(AgriFeedBackActivity.class, next).setup().get();
        RecyclerView rv = list.findViewById(R.id.feedback_list);
        layout(rv);
        View row = findRowWithText(rv, text);
        assertNotNull("the new feedback is listed", row);
        row.performClick();
        // Clicking a feedback row should start the detail screen, whose intent is reused to build
        // it.
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(FeedbackDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        FeedbackDetailActivity detail = Robolectric.buildActivity(FeedbackDetailActivity.class, detailIntent).setup().get();
        RecyclerView thread = detail.findViewById(R.id.feedback_detail_list);
        layout(thread);
        View original = findRowWithText(thread, text);
        assertNotNull("the feedback heads the thread", original);
        GridView pics = original.findViewById(R.id.gv_feedback_picture);
        // Counts the adapter's items rather than laid-out cells, so the check holds even if the
        // grid is not laid out.
        assertEquals("both photos are shown", 2, pics.getAdapter().getCount());
        assertNotNull("the reply is shown", findRowWithText(thread, "已安排技术人员上门校准"));
    }

    @Test
    public void emptyFeedbackTextIsRefusedWithTheCodesMessage() {
        // Row count before the attempt; an unchanged count afterwards proves nothing was sent.
        int before = backend.store().table("feedback").size();
        AgriFeedbackAddActivity add = Robolectric.buildActivity(AgriFeedbackAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.suggestion_et)).setText("   ");
        // The text is only spaces, so it is expected to count as empty and be refused with a
        // toast.
        commit(add);
        assertEquals(add.getString(R.string.suggestion_question_input), latestToastText());
        assertEquals(before, backend.store().table("feedback").size());
        assertFalse(add.isFinishing());
        // Neither finishing nor a started activity: a refused submit leaves the user on the form.
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    // ---- FAQ -----------------------------------------------------------------------------

    @Test
    public void faqListOpensTheAnswer() {
        QuestionActivity questions = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        RecyclerView rv = questions.findViewById(R.id.problem_list);
        layout(rv);
        // The question has to be in the seeded FAQ data and match exactly after trimming.
        View row = findRowWithText(rv, "收不到验证码怎么办？");
        assertNotNull("the FAQ list shows the seeded question", row);
        row.performClick();
        Intent next = shadowOf(questions).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), next.getComponent().getClassName());

        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, next).setup().get();
        // The detail screen's title should be the question passed from the list row.
        assertEquals("收不到验证码怎么办？", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
    }

    // ---- upgrade notice ------------------------------------------------------------------

    @Test
    public void upgradeNoticeShowsOnTheNextScreenOnlyWhenNewer() {
        // Market links must resolve before the notice is loaded, in case showing the dialog
        // depends on an app store being present.
        ShadowPackageManagerHelper.installMarket();
        // the seeded notice is 1.5.1, the app's own version: nothing is shown
        AppUpgradeManager.INSTANCE.clearUpgradeCache();
        // Loads the notices from the backend into the manager's cache, which the next built screen
        // consults.
        AppUpgradeManager.INSTANCE.loadUpgradeInfo();
        assertEquals("1.5.1", AppUpgradeManager.INSTANCE.getCachedNotice().getUpgradeVersion());
        // Building a screen gives the manager a chance to show a cached notice.
        Activity screen = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        assertNull("no upgrade dialog for a version that is not newer", upgradeDialog());

        // A notice for 1.6.0, newer than the seeded 1.5.1, that is not forced and has status 1.
        JsonObject notice = new JsonObject();
        notice.addProperty("upgradeNoticeId", 2);
        notice.addProperty("noticeName", "1.6.0 版本发布");
        notice.addProperty("content", "新增农事记录");
        notice.addProperty("upgradeVersion", "1.6.0");
        notice.addProperty("sourceApp", 1);
        notice.addProperty("isForced", 0);
        notice.addProperty("status", 1);
        backend.store().table("upgradeNotices").add(notice);
        try {
            AppUpgradeManager.INSTANCE.loadUpgradeInfo();
            Activity next = Robolectric.buildActivity(QuestionActivity.class).setup().get();
            Dialog dialog = upgradeDialog();
            assertNotNull("the upgrade dialog shows", dialog);
            assertTrue("the upgrade dialog shows", dialog.isShowing());
            // Uses contains because the label may wrap the version in other text.
            assertTrue(((TextView) dialog.findViewById(R.id.version_name)).getText().toString().contains("1.6.0"));
            assertEquals("新增农事记录", ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());

        } finally {
            // Removes the added notice and clears the cache, so later tests again load only the
            // seeded 1.5.1 notice.
            backend.store().table("upgradeNotices").remove(notice);
            AppUpgradeManager.INSTANCE.clearUpgradeCache();
        }
    }

    /**
     * Recreating an activity restores its fragments, so a screen that also adds its watcher on
     * every create would end up with two.
     */
    @Test
    public void aRecreatedScreenKeepsOneUpgradeNoticeWatcher() {
        org.robolectric.android.controller.ActivityController<QuestionActivity> controller =
                Robolectric.buildActivity(QuestionActivity.class).setup();
        controller.recreate();
        // Lets pending fragment transactions commit before the fragment list is read.
        ShadowLooper.idleMainLooper();
        int watchers = 0;
        for (androidx.fragment.app.Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof com.calsalio.agriculture.login.cyclefragment.AppCycleV4Fragment) {
                watchers++;
            }
        }
        // Exactly one AppCycleV4Fragment must remain after the recreate.
        assertEquals(1, watchers);
    }

    // ---- version check, download, install -----------------------------------------------

    @Test
    public void newVersionIsFoundDownloadedAndHandedToTheInstaller() throws Exception {
        // A version entry for 1.6.0 with versionCode 17, added so the about screen's check finds a
        // newer version.
        JsonObject v = new JsonObject();
        v.addProperty("mainVersion", "1.6.0");
        v.addProperty("externalVersion", "1.6.0");
        v.addProperty("versionCode", 17);
        v.addProperty("content", "新增农事记录");
        v.addProperty("status", "1");
        backend.store().table("appVersions").add(v);
        try {
            HetAboutActivity about = Robolectric.buildActivity(HetAboutActivity.class).setup().get();
            // 软件介绍 tells what the app offers
            about.findViewById(com.calsalio.version.lib.R.id.iv_introduce).performClick();
            // The intro screen is built from the intent the about screen just started.
            Activity intro = Robolectric.buildActivity(HetSoftIntroduceActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            // FIND_VIEWS_WITH_TEXT collects every view whose text contains the phrase; exactly one
            // is expected.
            intro.getWindow().getDecorView().findViewsWithText(found, "病虫害拍照识别", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());
            assertEquals("版本更新", ((com.calsalio.ui.sdk.ItemView) about.findViewById(com.calsalio.version.lib.R.id.iv_update_version)).getLeftText());
            about.findViewById(com.calsalio.version.lib.R.id.iv_update_version).performClick();
            Intent updateIntent = shadowOf(about).getNextStartedActivity();
            assertNotNull("a newer version opens the update page", updateIntent);
            assertEquals(HetVersionUpdateActivity.class.getName(), updateIntent.getComponent().getClassName());

            HetVersionUpdateActivity update = Robolectric.buildActivity(HetVersionUpdateActivity.class, updateIntent).setup().get();
            // The title joins the app name and the version from the store entry.
            assertEquals("数字乡村 1.6.0", ((TextView) update.findViewById(com.calsalio.version.lib.R.id.tv_app_title)).getText().toString());
            assertEquals("新增农事记录", ((TextView) update.findViewById(com.calsalio.version.lib.R.id.tv_app_info_1)).getText().toString());
            update.findViewById(com.calsalio.version.lib.R.id.btn_update).performClick();
            Intent serviceIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("the download service starts", serviceIntent);
            assertEquals(HetUpdateService.class.getName(), serviceIntent.getComponent().getClassName());

            // Only created, not started: onHandleIntent is then called through reflection, so the
            // download runs on the test thread rather than on a worker thread.
            HetUpdateService service = Robolectric.buildService(HetUpdateService.class, serviceIntent).create().get();
            ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                    ReflectionHelpers.ClassParameter.from(Intent.class, serviceIntent));
            TextView button = update.findViewById(com.calsalio.version.lib.R.id.btn_update);
            String install = update.getString(com.calsalio.version.lib.R.string.common_version_prompt_click_install);
            // Polls up to 100 times with 100 ms sleeps, at most about ten seconds, idling the
            // looper each time so posted UI updates apply, until the button shows the install
            // label.
            for (int i = 0; i < 100 && !install.equals(button.getText().toString()); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            assertEquals(update.getString(com.calsalio.version.lib.R.string.common_version_prompt_click_install),
                    ((TextView) update.findViewById(com.calsalio.version.lib.R.id.btn_update)).getText().toString());

            // A second click, now on the install label, should hand the downloaded file to the
            // system.
            update.findViewById(com.calsalio.version.lib.R.id.btn_update).performClick();
            Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("the APK goes to the system installer", installer);
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            // The package-archive MIME type is what makes the system installer handle the view
            // intent.
            assertEquals("application/vnd.android.package-archive", installer.getType());
        } finally {
            // Removes the version entry, so other tests do not see a newer version.
            backend.store().table("appVersions").remove(v);
        }
    }

    // ---- helpers --------------------------------------------------------------------------

    private static void commit(Activity screen) {
        // On these screens the top bar's right-hand text is the submit action.
        CommonTopBar bar = screen.findViewById(R.id.common_top_bar);
        bar.getRightTextView().performClick();
    }

    /**
     * Writes a 40x30 PNG filled with one color into the activity's cache dir and returns its
     * absolute path, the form a picker result carries.
     */
    private static String photo(Activity a, String name, int color) throws Exception {
        File f = new File(a.getCacheDir(), name);
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    private static void layout(View v) {
        // Exact specs of 1080x4000 make list views create child views; items that would fall below
        // 4000 px get no view and cannot be found.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    /**
     * Only direct children are checked, each being one row; returns the first row that holds the
     * text, or null if none does.
     */
    private static View findRowWithText(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (containsText(child, text)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Walks the view tree depth first; a TextView matches only when its trimmed text equals the
     * given text exactly, so a substring never counts.
     */
    private static boolean containsText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (containsText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The upgrade notice's dialog among the shown dialogs, or null. */
    private static Dialog upgradeDialog() {
        // The upgrade dialog is told apart from other dialogs by having an update_btn view;
        // dialogs already dismissed are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.update_btn) != null) {
                return d;
            }
        }
        return null;
    }

    private static String latestToastText() {
        // Fails the test when no toast was shown at all.
        Toast t = ShadowToast.getLatestToast();
        assertNotNull("a toast was shown", t);
        // The toast is expected to carry a custom view holding toast_text, whose text is returned.
        TextView tv = t.getView().findViewById(R.id.toast_text);
        return tv.getText().toString();
    }

    /** The device has an app store: market:// links resolve. */
    private static final class ShadowPackageManagerHelper {
        /**
         * Registers a resolver entry so that an ACTION_VIEW market details intent for this app's
         * package resolves to an activity.
         */
        static void installMarket() {
            Application app = RuntimeEnvironment.getApplication();
            // Only an intent equal to this one, with this exact URI, resolves; other market URIs
            // still find nothing.
            Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.android.vending";
            info.activityInfo.name = "com.android.vending.AssetBrowserActivity";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, info);
        }
    }
}
