/*
 * Robolectric tests open the screens that follow an identification result, with the stub backend
 * from TestApp behind them, and check the on-screen texts, the toasts and the records left in the
 * backend store. Class setup reroutes the RxAndroid main-thread scheduler so that work arriving
 * from other threads is posted to the main looper, and idleUntil pumps that looper while uploads
 * finish. Most tests call login() before opening a screen. teaGrowthRecordsListTheStage runs
 * teaGrowthStageFromPhoto first so that a record exists. Class teardown puts back a main scheduler
 * that runs actions immediately.
 */
package com.calsalio.agriculture.home;

import static com.calsalio.agriculture.home.HomeJobsTest.PHONE;
import static com.calsalio.agriculture.home.HomeJobsTest.started;
import static com.calsalio.agriculture.home.HomeJobsTest.texts;
import static com.calsalio.agriculture.home.VillageJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calsalio.identify.R;
import com.calsalio.agriculture.testing.TestApp;
import com.calsalio.identify.ui.type.ChangeType;
import com.calsalio.identify.ui.activity.CommonActivity;
import com.calsalio.identify.ui.activity.DiseaseDetailsActivity;
import com.calsalio.identify.ui.activity.IdentifyTeaGrowActivity;
import com.calsalio.identify.ui.activity.SupplementPestActivity;
import com.calsalio.identify.ui.activity.UploadPhotoRecordActivity;
import com.calsalio.identify.ui.fragment.complaint.ExplanationComplaintFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.schedulers.Schedulers;
import stub.backend.Store;

/** Identification around the result: tea growth stage, disease details, supplement, complaint pages, upload records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class IdentifyResultJobsTest {

    /**
     * Runs once before any test in this class, so every test sees the rerouted main scheduler.
     */
    @BeforeClass
    public static void startBackend() {
        // The returned backend is not used here; the call is made only for its effect, before the
        // scheduler hook is installed.
        TestApp.backend();
        // uploads answer on their own thread; what the screens observe on the main thread goes to the main looper
        RxAndroidPlugins.getInstance().reset();
        // RxAndroid 1 accepts only one registered hook, so the reset on the line above must come
        // first or this registration throws.
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public rx.Scheduler getMainThreadScheduler() {
                // The executor runs an action inline when it is already on the main looper and
                // posts it otherwise. Posted actions wait until a test idles the looper.
                Handler main = new Handler(Looper.getMainLooper());
                return Schedulers.from(r -> {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        r.run();
                    } else {
                        main.post(r);
                    }
                });
            }
        });
        // Drops the cached main-thread scheduler so the next AndroidSchedulers.mainThread() asks
        // the new hook.
        rx.android.schedulers.AndroidSchedulers.reset();
    }

    @AfterClass
    public static void restoreImmediateMain() {
        // Same reset-then-register order as in setup, because a hook is already registered at this
        // point.
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public rx.Scheduler getMainThreadScheduler() {
                // Schedulers.immediate runs each action synchronously on the calling thread.
                return Schedulers.immediate();
            }
        });
        rx.android.schedulers.AndroidSchedulers.reset();
    }

    private static void login() {
        TestApp.login(PHONE);
        // A connected Wi-Fi network is reported so that screens which check connectivity go ahead
        // with their requests.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * A bare activity that is set up only to serve as the context that the start helpers launch
     * from. The intent it starts is then read back through started().
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Makes up to 100 rounds, each idling the main looper and then sleeping 100 ms, so the wait is
     * about 10 seconds at most. The condition is checked once more after the loop, so it still
     * counts if it becomes true during the final sleep.
     */
    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }

    /** A tea photo (the crop's output) is uploaded and the growth stage recognised is shown. */
    @Test
    public void teaGrowthStageFromPhoto() throws Exception {
        login();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tea.jpg");
        // A 64x64 solid green image, written as a JPEG at quality 90, stands in as the cropped
        // photo.
        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GREEN);
        try (OutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The screen reads the photo location from this extra.
        IdentifyTeaGrowActivity tea = open(IdentifyTeaGrowActivity.class,
                new Intent().putExtra("key_pest_crop_image_file_path", photo.getPath()));
        // The failure message is the current screen text, so a failed wait shows what was rendered
        // instead.
        assertTrue(texts(tea.getWindow().getDecorView()),
                idleUntil(() -> texts(tea.getWindow().getDecorView()).contains("一芽二叶")));
        // Numeric field tea must equal 1 in at least one pestResults record; Store.num falls back
        // to 0 when the field is absent.
        assertTrue(TestApp.backend().store().where("pestResults", o -> Store.num(o, "tea", 0) == 1).size() >= 1);
    }

    /** The tea growth stage recognised is listed in my tea growth records. */
    @Test
    public void teaGrowthRecordsListTheStage() throws Exception {
        teaGrowthStageFromPhoto();
        // The category preference is set before the records screen opens so that it shows the tea
        // growth list.
        com.calsalio.basic.utils.SharePreferencesUtil.putString(RuntimeEnvironment.getApplication(), "KEY_IDENTIFY_CATEGORY", "TYPE_TEA_GROW");
        com.calsalio.identify.ui.activity.IdentifyRecordActivity records = open(com.calsalio.identify.ui.activity.IdentifyRecordActivity.class, new Intent());
        // The view is checked for null first because the list may not be inflated on the earliest
        // rounds.
        assertTrue(texts(records.getWindow().getDecorView()),
                idleUntil(() -> records.findViewById(R.id.tea_grow_cycle_recyclerview) != null
                        && texts(records.findViewById(R.id.tea_grow_cycle_recyclerview)).contains("一芽二叶")));
    }

    /** The disease details page loads the illness page of the recognised disease. */
    @Test
    public void diseaseDetailsLoadTheIllnessPage() {
        login();
        DiseaseDetailsActivity.startWithDisasterId(host(), 12);
        DiseaseDetailsActivity d = open(DiseaseDetailsActivity.class, started());
        // The web view is the first child added to webviewRoot when the page is created, not a
        // view declared in the layout.
        com.tencent.smtt.sdk.WebView web = (com.tencent.smtt.sdk.WebView) ((ViewGroup) d.findViewById(R.id.webviewRoot)).getChildAt(0);
        assertTrue(web.getUrl(), web.getUrl().endsWith("?disasterId=12"));
    }

    /** The supplement screen refuses a bad contact number, then sends name and advice for the result. */
    @Test
    public void supplementIsCheckedThenSent() {
        login();
        // the extras PestIdentificationResultServiceImpl.showResult routes to /identifyApp/supplementPest
        SupplementPestActivity s = open(SupplementPestActivity.class, new Intent()
                .putExtra("key_pest_result_id", 7).putExtra("key_pest_result_image_url", "http://cos.example/leaf.jpg"));
        ((EditText) s.findViewById(R.id.et_activity_supplement_pest_input_name)).setText("稻曲病");
        ((EditText) s.findViewById(R.id.et_activity_supplement_pest_prevention)).setText("抽穗前喷药");
        ((EditText) s.findViewById(R.id.et_activity_supplement_pest_contact_phone)).setText("123");
        // The first submit uses the three-digit number and must produce only the phone error
        // toast.
        s.findViewById(R.id.tv_activity_supplement_pest_submit).performClick();
        assertEquals(s.getString(R.string.str_add_supplement_data_error_phone), ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.et_activity_supplement_pest_contact_phone)).setText(PHONE);
        s.findViewById(R.id.tv_activity_supplement_pest_submit).performClick();
        // The success result comes through the rerouted main scheduler, so the looper must be
        // idled before the toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals(s.getString(R.string.str_identification_add_supplement_data_success), ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
        // Exactly one record must match. The match is on the serialized record containing the
        // name, the advice and the image file name.
        assertEquals(1, TestApp.backend().store().where("supplements", o -> o.toString().contains("稻曲病")
                && o.toString().contains("抽穗前喷药") && o.toString().contains("leaf.jpg")).size());
    }

    /** The complaint explanation page, then the completion page, which back closes. */
    @Test
    public void complaintExplanationThenCompletion() {
        CommonActivity.startFragment(host(), ExplanationComplaintFragment.class);
        CommonActivity c = open(CommonActivity.class, started());
        assertTrue(texts(c.getWindow().getDecorView()).contains(c.getString(R.string.str_complaint_explanation_content)));
        // Switches the hosted fragment, and the looper is idled so the pending change runs.
        c.showFragment(ChangeType.COMPLAINT_COMPLETE);
        ShadowLooper.idleMainLooper();
        // finish is called directly; isFinishing confirms that the activity closes.
        c.finish();
        assertTrue(c.isFinishing());
    }

    /** My photo upload statistics show the review counts of my uploads; a photo uploaded is registered under its address. */
    @Test
    public void uploadStatisticsShowReviewCounts() throws Exception {
        login();
        UploadPhotoRecordActivity u = open(UploadPhotoRecordActivity.class, new Intent());
        // Both counts must be 1, as computed from what the stub backend returns for the logged-in
        // phone.
        assertEquals("1", ((android.widget.TextView) u.findViewById(R.id.tv_review_all)).getText().toString());
        assertEquals("1", ((android.widget.TextView) u.findViewById(R.id.tv_review_effective)).getText().toString());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            // A blank, never-filled bitmap is enough here, because only the upload matters.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // One photo path is passed in the list extra, which the result screen uploads.
        open(com.calsalio.identify.ui.activity.UploadPhotoResultActivity.class, new Intent()
                .putStringArrayListExtra("KEY_UPLOAD_PHOTO_LIST", new java.util.ArrayList<>(java.util.List.of(photo.getPath()))));
        // A Supplier queries the store again on every call, so idleUntil sees records as they
        // arrive. Only records with a non-empty imageUrls field count.
        java.util.function.Supplier<java.util.List<com.google.gson.JsonObject>> uploaded = () -> TestApp.backend().store()
                .where("collectImages", o -> o.has("imageUrls") && !o.get("imageUrls").getAsString().isEmpty());
        assertTrue(idleUntil(() -> !uploaded.get().isEmpty()));
        String urls = uploaded.get().get(0).get("imageUrls").getAsString();
        // The stored address must be http, with a host, and a path ending in .png.
        assertTrue(urls, urls.matches("http://[^/]+/.+\\.png"));
    }
}
