/*
 * Drives the land and map screens: plot maps, the farmland archive and its detail, adding a plot
 * with a drawn outline, homesteads, and place search. Screens chain through
 * startActivityForResult. openForResult peeks at the caller's pending request and builds the
 * started screen, and back later takes that same request and hands the started screen's result
 * code and Intent to the caller. Outlines are drawn with real touch events sent to the map layer
 * or the window. Results are checked through map overlays, rendered text, toasts and backend store
 * rows.
 */
package com.calsalio.agriculture.home;

import static com.calsalio.agriculture.home.HomeJobsTest.PHONE;
import static com.calsalio.agriculture.home.HomeJobsTest.click;
import static com.calsalio.agriculture.home.HomeJobsTest.login;
import static com.calsalio.agriculture.home.HomeJobsTest.texts;
import static com.calsalio.agriculture.home.VillageJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BaseOverlay;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.services.help.Tip;
import com.calsalio.agriculture.R;
import com.calsalio.agriculture.clientb.farmland.page.AddFarmlandActivity;
import com.calsalio.agriculture.clientb.farmland.page.FarmlandDetailActivity;
import com.calsalio.agriculture.clientb.farmland.page.FarmlandManageActivityB;
import com.calsalio.agriculture.clientb.homestead.page.AddHomesteadActivity;
import com.calsalio.agriculture.clientb.homestead.page.HomesteadDetailActivity;
import com.calsalio.agriculture.clientb.homestead.page.HomestedManageActivity;
import com.calsalio.agriculture.map.page.DrawMapActivity;
import com.calsalio.agriculture.map.page.MapSearchActivity;
import com.calsalio.agriculture.map.page.MapViewerManageActivity;
import com.calsalio.agriculture.testing.TestApp;
import com.calsalio.agriculture.widget.maplayer.LayerFrameView;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.backend.Store;

/** Land and maps: the plot map, farmland archive, adding a drawn plot, homesteads, place search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FarmlandJobsTest {

    @BeforeClass
    public static void startBackend() {
        // Only makes sure the shared backend is up before the first test.
        TestApp.backend();
    }

    @org.junit.AfterClass
    public static void forgetRole() {
        HomeJobsTest.forgetRole();
    }

    /**
     * A bare resumed Activity used only as the caller for the screens' static start methods.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Keeps only the Polygon overlays, in overlay order, so markers and other overlays do not
     * affect the counts.
     */
    private static List<Polygon> polygons(MapView map) {
        List<Polygon> out = new ArrayList<>();
        for (BaseOverlay o : map.getOverlays()) {
            if (o instanceof Polygon) {
                out.add((Polygon) o);
            }
        }
        return out;
    }

    /** The screen a caller started for a result, opened; finish() on it hands the result back with {@link #back}. */
    private static <T extends Activity> T openForResult(Activity caller, Class<T> c) {
        // peek leaves the request queued, so back can take it later with getNext. Calling back
        // without an earlier openForResult would take whatever request is next.
        Intent i = shadowOf(caller).peekNextStartedActivityForResult().intent;
        assertEquals(c.getName(), i.getComponent().getClassName());
        return open(c, i);
    }

    /**
     * Requires the started screen to be finishing, delivers its result under the request's Intent,
     * then idles so work posted by the caller's result handling is done.
     */
    private static void back(Activity caller, Activity started) {
        Intent i = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertTrue(started.isFinishing());
        shadowOf(caller).receiveResult(i, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idles after setting the text so any work the field's watchers post has run.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    /**
     * A down and an up with the same timestamp at the same point make a tap; the coordinates are
     * in v's own frame.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Draws a closed triangle on the drawing screen (tap draw, three corners, the first again) and confirms. */
    private static void drawTriangle(DrawMapActivity draw) {
        // Switches the screen into drawing mode before any corner is tapped.
        draw.findViewById(R.id.ll_activity_base_land_draw).performClick();
        LayerFrameView layer = draw.findViewById(R.id.lfv_activity_base_land_map);
        MapView map = layer.getMapView();
        int w = map.getWidth();
        int h = map.getHeight();
        // Corners are fractions of the map's size, so an unmeasured map would put every tap at
        // 0,0.
        assertTrue("map laid out", w > 0 && h > 0);
        // The corners sit at 40% and 60% of the width and height, and the fourth repeats the first
        // to close the outline. On a 1000 by 800 map the taps fall at (400,320), (600,320),
        // (500,480) and (400,320).
        float[][] corners = {{w * 0.4f, h * 0.4f}, {w * 0.6f, h * 0.4f}, {w * 0.5f, h * 0.6f}, {w * 0.4f, h * 0.4f}};
        for (float[] c : corners) {
            tap(layer, c[0], c[1]);
        }
        // Confirms the closed outline so the screen can hand it back.
        draw.findViewById(R.id.tv_activity_base_land_sure).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The arable-land map (mode 0) and the homestead map (mode 1) load my plots and draw them. */
    @Test
    public void plotMapLoadsAndDrawsMyFarmlandAndHomesteadPlotsOfBothModes() {
        login(PHONE, 0);
        MapViewerManageActivity.start(host(), 0);
        MapViewerManageActivity farm = open(MapViewerManageActivity.class, HomeJobsTest.started());
        String t = texts(farm.getWindow().getDecorView());
        // Mode 0 must report one plot with the seeded area.
        assertTrue(t, t.contains("农田管理|") && t.contains("1块|") && t.contains("2.5亩|"));
        assertEquals(1, polygons(farm.findViewById(R.id.map_view)).size());
        // The first vertex must come back as exactly the seeded corner.
        assertEquals(new LatLng(22.53, 113.93), polygons(farm.findViewById(R.id.map_view)).get(0).getPoints().get(0));

        MapViewerManageActivity.start(host(), 1);
        MapViewerManageActivity home = open(MapViewerManageActivity.class, HomeJobsTest.started());
        String h = texts(home.getWindow().getDecorView());
        // Mode 1 shows the homestead title and the household's single homestead.
        assertTrue(h, h.contains("宅基地管理|") && h.contains("1块|"));
        assertEquals(1, polygons(home.findViewById(R.id.map_view)).size());
    }

    /**
     * The archive lists the village's households; the detail shows the plots; 农田管理 turns
     * on editing, a plot added with its crop and drawn outline joins the list, and 保存 saves it.
     */
    @Test
    public void archiveDetailAddPlotWithCropAndOutlineThenSave() throws Exception {
        // Role 1 opens the business-side archive. In the detail, the add button stays hidden until
        // the management toggle is clicked.
        login(PHONE, 1);
        FarmlandManageActivityB.start(host());
        FarmlandManageActivityB list = open(FarmlandManageActivityB.class, HomeJobsTest.started());
        click(list.getWindow().getDecorView(), "张三");
        FarmlandDetailActivity detail = open(FarmlandDetailActivity.class, HomeJobsTest.started());
        View dv = detail.getWindow().getDecorView();
        assertTrue(texts(dv), texts(dv).contains("东边水田"));
        assertEquals(View.GONE, detail.findViewById(R.id.add_farmland_btn).getVisibility());

        click(dv, "农田管理");
        assertTrue(texts(dv), texts(dv).contains("保存|"));
        detail.findViewById(R.id.add_farmland_btn).performClick();
        AddFarmlandActivity add = openForResult(detail, AddFarmlandActivity.class);
        type(add, R.id.name_et, "北坡玉米地");
        type(add, R.id.area_tv, "3.5");
        // The private farmlandImagePath is set directly to a three-byte temp file, bypassing the
        // album picker. The saved plots must later hold a /files/ path from uploading it.
        org.robolectric.util.ReflectionHelpers.setField(add, "farmlandImagePath", java.nio.file.Files.write(java.nio.file.Files.createTempFile("plot", ".jpg"), new byte[]{1, 2, 3}).toString()); // the album photo
        add.findViewById(R.id.crop_tv).performClick();
        ShadowLooper.idleMainLooper();
        // The crop picker is a Dialog. Confirming the wheel without scrolling must select the crop
        // asserted just below.
        Dialog crops = ShadowDialog.getLatestDialog();
        assertNotNull("crop picker", crops);
        crops.findViewById(R.id.base_wheel_view_btn_right).performClick();
        assertTrue(texts(add.getWindow().getDecorView()), texts(add.getWindow().getDecorView()).contains("水稻|"));

        add.findViewById(R.id.add_map_layout).performClick();
        DrawMapActivity draw = openForResult(add, DrawMapActivity.class);
        drawTriangle(draw);
        // The drawn outline returns to the add screen, which must then show exactly one polygon on
        // its own map.
        back(add, draw);
        assertEquals(1, polygons(add.findViewById(R.id.mv_layout_map)).size());

        click(add.getWindow().getDecorView(), "保存");
        // The add screen's save finishes it, and back gives the new plot to the detail list.
        back(detail, add);
        assertTrue(texts(dv), texts(dv).contains("北坡玉米地"));
        click(dv, "保存");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved record is found by household populationId 2001. It must hold both the seeded
        // and the new plot, the crop and an uploaded file path.
        JsonObject saved = TestApp.backend().store().find("farmlands", "populationId", "2001");
        String plots = saved.get("farmlandPlotVos").toString();
        assertTrue(plots, plots.contains("北坡玉米地") && plots.contains("东边水田") && plots.contains("水稻") && plots.contains("/files/"));
        // The toggle label is back, so editing mode ended with the save.
        assertTrue(texts(dv), texts(dv).contains("农田管理|"));
    }

    /** 保存 with the plot's area left empty is refused with a message and the screen stays open. */
    @Test
    public void plotSavedWithoutItsAreaIsRefused() {
        login(PHONE, 1);
        AddFarmlandActivity add = open(AddFarmlandActivity.class, new Intent(host(), AddFarmlandActivity.class));
        // Only the name is typed, so the save meets an empty area field.
        type(add, R.id.name_et, "北坡玉米地");
        click(add.getWindow().getDecorView(), "保存");
        assertEquals("请输入正确的面积", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    /** The village's households list opens a homestead detail; 编辑 then add draws a plot; 保存 submits it. */
    @Test
    public void homesteadDetailAddDrawnPlotAndSubmit() {
        login(PHONE, 1);
        HomestedManageActivity.start(host());
        HomestedManageActivity list = open(HomestedManageActivity.class, HomeJobsTest.started());
        click(list.getWindow().getDecorView(), "张三");
        HomesteadDetailActivity detail = open(HomesteadDetailActivity.class, HomeJobsTest.started());
        View dv = detail.getWindow().getDecorView();
        assertTrue(texts(dv), texts(dv).contains("180.5"));
        // The edit toggle must come first, so that the add button below responds.
        click(dv, "编辑");
        detail.findViewById(R.id.add_homestead_btn).performClick();
        AddHomesteadActivity add = openForResult(detail, AddHomesteadActivity.class);
        type(add, R.id.homestead_name_et, "新宅");
        add.findViewById(R.id.add_map_layout).performClick();
        DrawMapActivity draw = openForResult(add, DrawMapActivity.class);
        drawTriangle(draw);
        back(add, draw);
        click(add.getWindow().getDecorView(), "保存");
        back(detail, add);
        click(dv, "保存");
        // Homesteads of household 2001 after submitting: the seeded one plus the new one gives 2.
        long count = TestApp.backend().store().where("homesteads", hs -> "2001".equals(Store.str(hs, "_householdId"))).size();
        assertEquals(2, count);
    }

    /**
     * A homestead outline tapped onto the drawing map (through the screen's window, as a finger)
     * across the household's seeded homestead is refused with the app's message and not handed back.
     */
    @Test
    public void homesteadDrawnAcrossAnExistingOneIsRefused() {
        login(PHONE, 1);
        HomestedManageActivity.start(host());
        HomestedManageActivity list = open(HomestedManageActivity.class, HomeJobsTest.started());
        click(list.getWindow().getDecorView(), "张三");
        HomesteadDetailActivity detail = open(HomesteadDetailActivity.class, HomeJobsTest.started());
        click(detail.getWindow().getDecorView(), "编辑");
        detail.findViewById(R.id.add_homestead_btn).performClick();
        AddHomesteadActivity add = openForResult(detail, AddHomesteadActivity.class);
        add.findViewById(R.id.add_map_layout).performClick();
        DrawMapActivity draw = openForResult(add, DrawMapActivity.class);
        draw.findViewById(R.id.ll_activity_base_land_draw).performClick();
        MapView map = ((LayerFrameView) draw.findViewById(R.id.lfv_activity_base_land_map)).getMapView();
        // Centres the camera beside the seeded outline at zoom 18, so the projected corners land
        // inside the map.
        map.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.53, 113.9305), 18));
        // the seeded outline's south edge runs along 22.53: one corner inside it, two south of it, then the first again
        LatLng[] corners = {new LatLng(22.5302, 113.9307), new LatLng(22.5297, 113.9307), new LatLng(22.5297, 113.9303),
                new LatLng(22.5302, 113.9307)};
        // The projection gives pixels relative to the map; adding the map's window offset turns
        // them into decor-view coordinates for the taps.
        int[] at = new int[2];
        map.getLocationInWindow(at);
        for (LatLng c : corners) {
            Point p = map.getMap().getProjection().toScreenLocation(c);
            tap(draw.getWindow().getDecorView(), at[0] + p.x, at[1] + p.y);
        }
        draw.findViewById(R.id.tv_activity_base_land_sure).performClick();
        ShadowLooper.idleMainLooper();
        // The refusal toast must show, and the drawing screen must stay open, so no outline is
        // handed back.
        assertEquals("地块边界不能与其他地块交叉", ShadowToast.getTextOfLatestToast());
        assertFalse(draw.isFinishing());
    }

    /** Searching while drawing lists the seeded places that match, limited to none; picking one returns it. */
    @Test
    public void placeSearchListsMatchingPlacesAndReturnsThePick() throws Exception {
        login(PHONE, 1);
        DrawMapActivity.start(host());
        DrawMapActivity draw = open(DrawMapActivity.class, HomeJobsTest.started());
        draw.findViewById(R.id.tv_activity_base_land_map_control_search).performClick();
        MapSearchActivity search = openForResult(draw, MapSearchActivity.class);
        // The input field is reached through the MapSearchView contract the activity implements.
        EditText input = (EditText) ((com.calsalio.agriculture.map.contract.MapSearchContract.MapSearchView) search).getInputView();
        input.setText("平山");
        String t = "";
        // Each round sleeps 100 ms of real time and advances the looper by 600 ms, which covers
        // any delayed search trigger. It stops after 50 rounds or once the first place appears.
        for (int i = 0; i < 50 && !t.contains("平山小学"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
            t = texts(search.getWindow().getDecorView());
        }
        assertTrue(t, t.contains("平山小学") && t.contains("平山村村委会") && t.contains("平山公园"));
        click(search.getWindow().getDecorView(), "平山小学");
        // The pick comes back as a Tip under key_search_location_result, and its latitude must
        // match the seeded place to within 1e-9.
        Tip tip = shadowOf(search).getResultIntent().getParcelableExtra("key_search_location_result");
        assertEquals("平山小学", tip.getName());
        assertEquals(22.533, tip.getPoint().getLatitude(), 1e-9);
        // Takes the search request and delivers the pick to the drawing screen.
        back(draw, search);
    }
}
