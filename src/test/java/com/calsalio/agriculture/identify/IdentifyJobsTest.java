/*
 * Drives smart identification from its entry screen: picking a photo from the album, cropping it,
 * opening the result screen, and then the history list, the guide and the growth-stage detail. The
 * backend answers uploads on a background thread, so the class installs an RxAndroid main-thread
 * scheduler that posts such work to the main looper, and idleUntil keeps idling that looper until
 * the expected text appears. identifyFromGallery plays the part of the album and the crop screen:
 * it answers each request with a result and writes the crop output file itself. The immediate
 * scheduler is put back after the class runs.
 */
package com.calsalio.agriculture.identify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.calsalio.agriculture.testing.TestApp;
import com.calsalio.identify.R;
import com.calsalio.identify.ui.activity.IdentifyRecordActivity;
import com.calsalio.identify.ui.activity.PestIdentificationActivity;
import com.calsalio.identify.ui.activity.PestIdentificationGuideActivity;
import com.calsalio.identify.ui.activity.PestIdentificationResultActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend;

/** Smart identification from the farming tab's entry (PestIdentificationActivity). */
@RunWith(RobolectricTestRunner.class)
public class IdentifyJobsTest {

    private static final String PHONE = "13800000001";
    /**
     * Set once per class, and read by the tests to check what the store kept.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.backend();
        // The COS stand-in reports uploads on its own thread; as on a device, what the screens
        // observe on the main thread must then reach the main looper (calls already on it stay
        // immediate, as TestApp sets them).
        rx.android.plugins.RxAndroidPlugins.getInstance().reset();
        // The scheduler returned here runs a task inline when it is already on the main looper,
        // and otherwise posts it to a main-looper Handler. Results from the upload thread
        // therefore wait until the test idles the main looper.
        rx.android.plugins.RxAndroidPlugins.getInstance().registerSchedulersHook(new rx.android.plugins.RxAndroidSchedulersHook() {
            @Override
            public rx.Scheduler getMainThreadScheduler() {
                // A new Handler is made for each request for the scheduler, but every one of them
                // posts to the same main looper.
                android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
                return rx.schedulers.Schedulers.from(r -> {
                    if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                        r.run();
                    } else {
                        main.post(r);
                    }
                });
            }
        });
    }

    @org.junit.AfterClass
    public static void restoreImmediateMain() {
        // reset clears the hook registered in startBackend, so that the immediate scheduler can be
        // registered in its place for the classes that run later.
        rx.android.plugins.RxAndroidPlugins.getInstance().reset();
        rx.android.plugins.RxAndroidPlugins.getInstance().registerSchedulersHook(new rx.android.plugins.RxAndroidSchedulersHook() {
            @Override
            public rx.Scheduler getMainThreadScheduler() {
                return rx.schedulers.Schedulers.immediate();
            }
        });
    }

    /** Lets the main looper run until the condition holds (background uploads answer on their own thread). */
    private static boolean idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Makes up to 100 rounds of one idle and one 100 ms sleep, about ten seconds in all. It
        // returns false when time runs out; callers ignore that value because their own assertion
        // reports the texts shown.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            // The sleep gives the background upload time to answer; the next round idles again to
            // deliver the answer.
            Thread.sleep(100);
        }
        return false;
    }

    private static void login() {
        TestApp.login(PHONE);
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted up front, so opening the album or the camera meets no
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a phone on Wi-Fi (Robolectric's default mobile network has no subtype name, which no device reports)
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Arguments are detailed state, type Wi-Fi, subtype 0, available true, and state
        // connected.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    /** The image file the run supplies as the picked photo. */
    private static File photo(String name, int color) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File f = new File(app.getCacheDir(), name);
        // The photo is a 64×64 solid-colour JPEG at quality 90. Each test uses its own file name
        // and colour, so the tests write distinct files.
        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (OutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    private static PestIdentificationActivity openIdentify() {
        Intent intent = new Intent();
        // This extra names the home feature the identify screen opens for. The first test checks
        // that the category for this feature is pest.
        intent.putExtra("KEY_HOME_FEATURE", "IDENTIFICATION_DISEASES");
        PestIdentificationActivity a = Robolectric.buildActivity(PestIdentificationActivity.class, intent).setup().get();
        // The idle lets the screen's start-up work, including the category dialog, finish before
        // the test taps anything.
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Gallery path: pick the file, let the crop write its output, and return the result screen's intent. */
    private static Intent identifyFromGallery(PestIdentificationActivity a, File picked) throws Exception {
        ShadowActivity sa = shadowOf(a);
        // The album button must start a request for a result whose action is ACTION_PICK.
        a.findViewById(R.id.tv_activity_pest_identification_browse_photo_album).performClick();
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        assertNotNull("the album opens", pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick with a file URI, as the gallery would. The screen then requests the
        // crop.
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        assertNotNull("the picked photo goes to the crop", crop);
        // The crop request names the URI where the cropped image should go. Writing the picked
        // file there stands in for the crop screen's output.
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        assertNotNull(out);
        copy(picked, new File(out.getPath()));   // what the crop screen writes
        sa.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));

        // After the crop result comes back, the result screen is started with a plain
        // startActivity, which carries the crop output path.
        Intent result = sa.getNextStartedActivity();
        assertNotNull("the result screen opens after the crop", result);
        assertEquals(PestIdentificationResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(out.getPath(), result.getStringExtra("key_pest_crop_image_file_path"));
        return result;
    }

    private static void copy(File from, File to) throws Exception {
        // The parent directories are created first, because the crop output folder may not exist
        // yet.
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream o = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            // The loop copies in 8 KB chunks and stops when read returns -1 at the end of the
            // file.
            while ((n = in.read(buf)) > 0) {
                o.write(buf, 0, n);
            }
        }
    }

    /**
     * Collects, depth-first and parents before children, the text of every TextView whose own
     * visibility is VISIBLE. Only the view's own flag is checked, so a visible TextView inside a
     * gone parent is still counted.
     */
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

    /**
     * Returns true when any text contains any of the wanted fragments, and false for an empty
     * list. The tests pass two alternatives because either answer may be the one returned.
     */
    private static boolean anyOf(List<String> texts, String... wanted) {
        for (String t : texts) {
            for (String w : wanted) {
                if (t.contains(w)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Photo from the gallery, category pest (the dialog's default) → result computed by the stand-in; it is in my history. */
    @Test
    public void identifyFromGalleryShowsResultAndHistoryListsIt() throws Exception {
        login();
        PestIdentificationActivity a = openIdentify();
        // the category was never chosen: the dialog chose pest identification
        assertEquals("TYPE_PEST", com.calsalio.identify.util.IdentifyUtil.getCategory("IDENTIFICATION_DISEASES"));

        Intent resultIntent = identifyFromGallery(a, photo("leaf1.jpg", Color.GREEN));
        PestIdentificationResultActivity result = Robolectric.buildActivity(PestIdentificationResultActivity.class, resultIntent).setup().get();
        // The result depends on an upload answered off the main thread, so the test waits until
        // one of the two names can appear.
        idleUntil(() -> anyOf(texts(result.getWindow().getDecorView()), "稻瘟病", "稻飞虱"));
        List<String> shown = texts(result.getWindow().getDecorView());
        assertTrue("the result names what the stand-in recognised: " + shown, anyOf(shown, "稻瘟病", "稻飞虱"));
        // The store must hold at least one pestResults row that has both an image URL and
        // diseases, meaning the upload and the identification were both saved.
        assertTrue("the backend kept the identification with its photo",
                backend.store().where("pestResults", o -> stub.backend.Store.str(o, "imgUrl") != null
                        && stub.backend.Store.str(o, "diseases") != null).size() >= 1);

        // records button → history list from the stand-in
        a.findViewById(R.id.tv_activity_pest_identification_record).performClick();
        // The next started intent is the record screen's, because identifyFromGallery already took
        // the result screen's intent.
        Intent rec = shadowOf(a).getNextStartedActivity();
        assertEquals(IdentifyRecordActivity.class.getName(), rec.getComponent().getClassName());
        IdentifyRecordActivity records = Robolectric.buildActivity(IdentifyRecordActivity.class, rec).setup().get();
        // The history loads from the backend, so it needs the same wait as the result screen.
        idleUntil(() -> anyOf(texts(records.getWindow().getDecorView()), "稻瘟病", "稻飞虱"));
        List<String> listed = texts(records.getWindow().getDecorView());
        assertTrue("history lists the identification: " + listed, anyOf(listed, "稻瘟病", "稻飞虱"));
    }

    /** Growth stage: a crop photo in growth-cycle mode gives the crop's stage and accuracy; the card opens its detail. */
    @Test
    public void growthStageFromGalleryShowsStageAndItsDetail() throws Exception {
        login();
        // TYPE_GROW is written into preferences before the screen opens, which sets growth-cycle
        // mode instead of the pest default.
        com.calsalio.basic.utils.SharePreferencesUtil.putString(RuntimeEnvironment.getApplication(), "KEY_IDENTIFY_CATEGORY", "TYPE_GROW");
        PestIdentificationActivity a = openIdentify();
        Intent resultIntent = identifyFromGallery(a, photo("pepper.jpg", Color.YELLOW));
        PestIdentificationResultActivity result = Robolectric.buildActivity(PestIdentificationResultActivity.class, resultIntent).setup().get();
        idleUntil(() -> anyOf(texts(result.getWindow().getDecorView()), "辣椒苗期", "辣椒开花结果期"));
        List<String> shown = texts(result.getWindow().getDecorView());
        // A stage name and one of the two accuracy figures must both be shown.
        assertTrue("the stage and its accuracy: " + shown, anyOf(shown, "辣椒苗期", "辣椒开花结果期") && anyOf(shown, "87.50", "91.20"));

        // Tapping the result card's icon must start the growth record's detail screen.
        result.findViewById(R.id.sdv_item_pest_result_icon).performClick();
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertNotNull("the growth record's detail opens", detail);
        com.calsalio.identify.ui.activity.CommonActivity c = Robolectric.buildActivity(com.calsalio.identify.ui.activity.CommonActivity.class, detail).setup().get();
        // The advice is fetched for the stage, so the test waits for either of the two expected
        // texts.
        idleUntil(() -> anyOf(texts(c.getWindow().getDecorView()), "控温控湿，适时炼苗", "追施磷钾肥，保持土壤湿润"));
        assertTrue("the stage's farming advice: " + texts(c.getWindow().getDecorView()),
                anyOf(texts(c.getWindow().getDecorView()), "控温控湿，适时炼苗", "追施磷钾肥，保持土壤湿润"));
    }

    /** The guide button opens the photo-taking guide for the chosen category. */
    @Test
    public void guideOpensForCategory() {
        login();
        PestIdentificationActivity a = openIdentify();
        a.findViewById(R.id.tv_take_photo_guide).performClick();
        Intent guide = shadowOf(a).getNextStartedActivity();
        assertNotNull(guide);
        assertEquals(PestIdentificationGuideActivity.class.getName(), guide.getComponent().getClassName());
        PestIdentificationGuideActivity g = Robolectric.buildActivity(PestIdentificationGuideActivity.class, guide).setup().get();
        // The guide is checked only by showing some visible text for the current category.
        assertTrue(texts(g.getWindow().getDecorView()).size() > 0);
    }

    /** Error path: the gallery answers without a photo → the code's "save image failed" message, no crop. */
    @Test
    public void noPhotoChosenShowsMessage() {
        login();
        PestIdentificationActivity a = openIdentify();
        ShadowActivity sa = shadowOf(a);
        a.findViewById(R.id.tv_activity_pest_identification_browse_photo_album).performClick();
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        // The gallery answers RESULT_OK with an empty intent, so no data URI comes back.
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals(a.getString(R.string.str_save_image_file_fail), ShadowToast.getTextOfLatestToast());
        // A null here means no crop was requested after the failure.
        assertEquals(null, sa.getNextStartedActivityForResult());
    }
}
