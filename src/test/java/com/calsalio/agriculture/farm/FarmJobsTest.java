/*
 * Drives the farm screens from end to end under Robolectric. Each test logs in through TestApp and
 * starts a page, either through the IFarmService that ARouter resolves or directly. It then reads
 * the Intent the caller recorded, builds that screen with open and submits through ask, checking
 * both the toast and the record now held in the backend store. One backend serves the whole class
 * and its store keeps rows between tests, so counts are read before a submit rather than assumed
 * empty. The @Before step points ARouter's cached context at this test's Application, and texts
 * and rowWithText walk view trees to find rendered text and its clickable row.
 */
package com.calsalio.agriculture.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.agriculture.R;
import com.calsalio.agriculture.clientc.politics.page.NoticeCivilizationListActivity;
import com.calsalio.agriculture.farm.ui.activity.AddAnsweringActivity;
import com.calsalio.agriculture.farm.ui.activity.QuestionAnswerActivity;
import com.calsalio.agriculture.page.WebCommonActivity;
import com.calsalio.agriculture.bean.WebParamsBean;
import com.calsalio.agriculture.service.IFarmService;
import com.calsalio.agriculture.testing.TestApp;
import com.calsalio.basic.data.api.token.TokenManager;
import com.google.gson.JsonObject;
import com.calsalio.identify.ui.activity.PestIdentificationResultActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;
import stub.backend.Store;

/**
 * The farm module as the screens call it through ARouter: expert consultation, the Q&A
 * system, asking an expert about an identification result and opening a notice from its
 * list, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FarmJobsTest {

    /**
     * Passed to TestApp.login at the start of every test; the question record's userName is
     * expected to be the name the backend holds for this login.
     */
    private static final String PHONE = "13800000001";
    /**
     * Shared by every test and helper in the class; its store keeps rows between tests, so checks
     * compare against counts read earlier instead of assuming an empty table.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        // Read once per class, and every later store lookup goes through this same instance.
        backend = TestApp.backend();
    }

    /**
     * ARouter is initialised once per JVM and keeps the first test's Application, where it starts
     * the pages opened without a context (AddAnsweringServiceImpl.start); point it at this test's.
     */
    @Before
    public void arouterOnThisApplication() throws Exception {
        // The field lives on ARouter's internal _ARouter class, so it is looked up by class name;
        // set is called with a null receiver, so the field must be static.
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                .getDeclaredField("mContext");
        context.setAccessible(true);
        // Pages started without an explicit context then land on this Application. The
        // identification test relies on this when it reads shadowOf(app).getNextStartedActivity().
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /**
     * startFarmPage must open AddAnsweringActivity with the expert prompt. An empty submit must be
     * refused, and a real one must be stored with SOURCE_EXPERT and the user's name. The screen
     * must then finish and the question must appear in a newly opened Q&A list.
     */
    @Test
    public void expertConsultationAsksAQuestionThatIsThenListed() {
        login();
        // A bare Activity serves only as the caller, so its shadow records the Intent that
        // startFarmPage issues.
        Activity farming = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(IFarmService.class).startFarmPage(farming);
        AddAnsweringActivity ask = open(shadowOf(farming).getNextStartedActivity(), AddAnsweringActivity.class);
        assertEquals("向农技专家提问，专家会尽快解答",
                ((TextView) ask.findViewById(R.id.tv_farm_question_source)).getText().toString());

        // an empty question is refused on the screen and nothing is sent
        int before = backend.store().table("farmQuestions").size();
        // Nothing has been typed yet, so this click exercises the empty-input path.
        ask.findViewById(R.id.tv_farm_question_submit).performClick();
        assertEquals("请输入问题内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.store().table("farmQuestions").size());

        JsonObject q = ask(ask, "玉米叶片发黄卷曲怎么办");
        // Store.num returns the -1 default when the record has no source, which fails against the
        // constant instead of passing.
        assertEquals(AddAnsweringActivity.SOURCE_EXPERT, Store.num(q, "source", -1));
        assertEquals("张三", Store.str(q, "userName"));
        assertTrue(ask.isFinishing());
        // listTexts wraps each TextView's text in brackets, so this matches a row holding exactly
        // the question, not a longer text containing it.
        assertTrue(listTexts().contains("[玉米叶片发黄卷曲怎么办]"));
    }

    /**
     * Setting the session's expiresAt to 0 makes the backend reject the current token. ask still
     * demands the success toast and a stored record with this exact text, so the question must
     * reach the backend unchanged after the token is renewed.
     */
    @Test
    public void questionAskedAfterTheAccessTokenExpiredKeepsItsText() {
        login();
        Activity farming = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(IFarmService.class).startFarmPage(farming);
        AddAnsweringActivity ask = open(shadowOf(farming).getNextStartedActivity(), AddAnsweringActivity.class);
        // the stand-in no longer takes the token: the app refreshes it and sends the question again
        backend.store().session(TokenManager.getInstance().getAuthModel().getAccessToken()).expiresAt = 0;
        ask(ask, "复合肥15+15+15和50%多菌灵能混用吗");
    }

    /**
     * startFarmManager must open QuestionAnswerActivity. Its ask button starts
     * AddAnsweringActivity for a result, and the list is expected to show the new question from
     * that result without being reopened.
     */
    @Test
    public void questionAnswerListAsksFromItsButtonAndShowsTheNewQuestion() {
        login();
        Activity farming = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(IFarmService.class).startFarmManager(farming);
        Intent next = shadowOf(farming).getNextStartedActivity();
        assertEquals(QuestionAnswerActivity.class.getName(), next.getComponent().getClassName());
        // Built from the recorded Intent, so the list receives the same extras the app passed.
        QuestionAnswerActivity list = Robolectric.buildActivity(QuestionAnswerActivity.class, next).setup().get();

        list.findViewById(R.id.tv_farm_question_ask).performClick();
        // The record is kept because receiveResult later matches the reply to this request by its
        // Intent.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        AddAnsweringActivity ask = open(request.intent, AddAnsweringActivity.class);
        // Opened from the list, the source line is hidden; on the expert path it shows a prompt
        // instead.
        assertEquals(View.GONE, ask.findViewById(R.id.tv_farm_question_source).getVisibility());
        JsonObject q = ask(ask, "水稻几月份追肥最好");
        assertEquals(AddAnsweringActivity.SOURCE_QUESTION_LIST, Store.num(q, "source", -1));

        // back on the list, the question heads it and waits for an answer
        shadowOf(list).receiveResult(request.intent, shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
        // Child 0 must be the new question, so the list puts the newest entry first.
        ViewGroup rows = list.findViewById(R.id.ll_farm_question_list);
        View first = rows.getChildAt(0);
        assertEquals("水稻几月份追肥最好",
                ((TextView) first.findViewById(R.id.tv_item_farm_question_content)).getText().toString());
        assertEquals("待专家解答",
                ((TextView) first.findViewById(R.id.tv_item_farm_question_answer)).getText().toString());
        // Once a row exists, the empty-state label must be hidden.
        assertEquals(View.GONE, list.findViewById(R.id.tv_farm_question_empty).getVisibility());
    }

    @Test
    public void identificationResultAsksAnExpertFromItsFreeConsultation() {
        login();
        PestIdentificationResultActivity result = Robolectric.buildActivity(PestIdentificationResultActivity.class).setup().get();
        result.findViewById(R.id.v_activity_pest_identification_result_free_consultation).performClick();
        // Runs any navigation posted by the click before the started Intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        AddAnsweringActivity ask = open(shadowOf(app).getNextStartedActivity(), AddAnsweringActivity.class);
        assertEquals("关于识别结果的提问",
                ((TextView) ask.findViewById(R.id.tv_farm_question_source)).getText().toString());
        JsonObject q = ask(ask, "识别为稻瘟病，用什么药");
        assertEquals(AddAnsweringActivity.SOURCE_IDENTIFY, Store.num(q, "source", -1));
        assertTrue(listTexts().contains("[识别为稻瘟病，用什么药]"));
    }

    /**
     * Starts the notice list with argument 3 and finds the seeded notice's row. Tapping it must
     * open WebCommonActivity on the backend's h5 path with newsId 301 and a title bar, and must
     * raise that notice's visitTotal by exactly one.
     */
    @Test
    public void noticeFromItsListOpensItsPageAndCountsTheRead() {
        login();
        Activity politics = Robolectric.buildActivity(Activity.class).setup().get();
        NoticeCivilizationListActivity.start(politics, 3);
        NoticeCivilizationListActivity notices = Robolectric.buildActivity(NoticeCivilizationListActivity.class,
                shadowOf(politics).getNextStartedActivity()).setup().get();
        // Lays the window out so the list's rows exist and have a size before the text search.
        layout(notices);
        View row = rowWithText(notices.getWindow().getDecorView(), "关于做好秋季防汛工作的通知");
        // On failure the message lists every text on screen, showing what was listed instead.
        assertNotNull("the seeded notice is listed: " + texts(notices.getWindow().getDecorView()), row);
        // Read before the click (0 if the field is absent), so the check is relative to whatever
        // count earlier tests left.
        long reads = Store.num(backend.store().find("news", "newsId", "301"), "visitTotal", 0);

        row.performClick();
        Intent next = shadowOf(notices).getNextStartedActivity();
        assertEquals(WebCommonActivity.class.getName(), next.getComponent().getClassName());
        // The page settings travel as a Serializable WebParamsBean under key_params.
        WebParamsBean params = (WebParamsBean) next.getSerializableExtra("key_params");
        assertTrue(params.getUrl(), params.getUrl().startsWith(backend.url() + "/platformAdmin/digitalVillage-h5/?"));
        assertTrue(params.getUrl(), params.getUrl().contains("newsId=301"));
        assertTrue(params.isShowTitleBar());
        assertEquals(reads + 1, Store.num(backend.store().find("news", "newsId", "301"), "visitTotal", 0));
    }

    private static void login() {
        TestApp.login(PHONE);
    }

    /**
     * Fails when no screen was started or a different one was. Otherwise it builds the expected
     * activity from that Intent and runs it through setup, up to resumed and visible.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertNotNull("a screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types the question, submits it and returns the record the backend keeps. */
    private static JsonObject ask(AddAnsweringActivity ask, String text) {
        ((EditText) ask.findViewById(R.id.et_farm_question)).setText(text);
        // Submits whatever text the field holds; the assertions below require the success path.
        ask.findViewById(R.id.tv_farm_question_submit).performClick();
        // Lets the submit's posted work and callbacks finish before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("提问成功，专家会尽快解答", ShadowToast.getTextOfLatestToast());
        // Found by content, so each test uses its own question text; text already stored by
        // another test could match an older record.
        JsonObject q = backend.store().find("farmQuestions", "content", text);
        assertNotNull("the backend keeps the question", q);
        return q;
    }

    /** The texts of the Q&A list as a user opens it now. */
    private static String listTexts() {
        // A new instance on each call, so the texts reflect the backend now and not a list opened
        // earlier.
        QuestionAnswerActivity list = Robolectric.buildActivity(QuestionAnswerActivity.class).setup().get();
        return texts(list.findViewById(R.id.ll_farm_question_list));
    }

    /**
     * Idles first so queued work has filled the views, then measures and lays out the decor view
     * at exactly 1080 by 1920 pixels.
     */
    private static void layout(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** The clickable row holding a text. */
    private static View rowWithText(View v, String text) {
        // Depth-first search: the first TextView whose text equals the target wins, compared as
        // content so a non-String CharSequence still matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            View row = v;
            // Climbs toward the root until a view has a click listener; if none has one, the walk
            // stops at the topmost View ancestor and returns it.
            while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = rowWithText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returned when no TextView in this subtree holds the text.
        return null;
    }

    /**
     * A TextView adds its text in brackets and its own children are not visited. Other views add
     * their children's texts in child order, and a tree without TextViews gives an empty string.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return "[" + ((TextView) v).getText() + "]";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
