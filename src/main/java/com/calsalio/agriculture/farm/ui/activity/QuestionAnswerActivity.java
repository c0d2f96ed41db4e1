/*
 * Loads only the first page of up to 50 questions and rebuilds a plain LinearLayout with one
 * inflated row per question, with no recycling or paging. The ask button starts the add page
 * through ARouter for a result. onActivityResult reloads only when that page returns RESULT_OK,
 * which it does after a successful post. A failed load clears the list, shows the empty text and
 * toasts the error.
 */
package com.calsalio.agriculture.farm.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.agriculture.R;
import com.calsalio.agriculture.farm.bean.FarmQuestionBean;
import com.calsalio.agriculture.farm.model.FarmQuestionModel;
import com.calsalio.identify.constant.IdentifyConstants;
import com.tortanex.arouter.config.BusinessConfig;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.view.widget.TitleView;

import java.util.List;

/**
 * 问答系统: the questions asked, newest first, each with who asked, when, and the expert's answer
 * or that it still waits for one; "ask" opens the add-question page, and the list reloads when a
 * question was asked there, so it shows at once.
 */
public class QuestionAnswerActivity extends BaseMvpActivity {

    /**
     * Rows asked for in the single page request; any questions after the first 50 are not shown.
     */
    private static final int PAGE_ROWS = 50;
    /**
     * The request code matched in onActivityResult; the add page's result is recognised only by
     * this value.
     */
    private static final int REQUEST_ASK = 1;

    private final FarmQuestionModel model = new FarmQuestionModel();
    private LinearLayout listLayout;
    private TextView emptyView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, QuestionAnswerActivity.class));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_farm_question_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        titleView.setTitleText(getString(R.string.str_question_answering));
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        listLayout = findViewById(R.id.ll_farm_question_list);
        emptyView = findViewById(R.id.tv_farm_question_empty);
        // Passing the activity and a request code makes ARouter start the page for a result, which
        // onActivityResult below receives.
        findViewById(R.id.tv_farm_question_ask).setOnClickListener(v -> ARouter.getInstance()
                .build(BusinessConfig.ADD_ANSWERING_PATH)
                .withInt(IdentifyConstants.ADD_QUESTION_SOURCE_KEY, AddAnsweringActivity.SOURCE_QUESTION_LIST)
                .navigation(this, REQUEST_ASK));
    }

    @Override
    protected void initData() {
        super.initData();
        loadQuestions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A back press from the add page returns RESULT_CANCELED, so nothing reloads.
        if (requestCode == REQUEST_ASK && resultCode == RESULT_OK) {
            loadQuestions();
        }
    }

    private void loadQuestions() {
        // Always asks for page 1, so each load replaces the whole list rather than adding to it.
        model.getQuestionList(1, PAGE_ROWS).subscribe(page -> showQuestions(page.getList()),
                throwable -> {
                    showQuestions(null);
                    showShortToast(TextUtils.isEmpty(throwable.getMessage())
                            ? getString(R.string.str_farm_request_failed) : throwable.getMessage());
                });
    }

    private void showQuestions(List<FarmQuestionBean> questions) {
        // Old rows are removed first, so reloading after an ask does not duplicate entries.
        listLayout.removeAllViews();
        // A null list from a failed request and an empty page both show the empty text.
        boolean empty = questions == null || questions.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (FarmQuestionBean q : questions) {
            // Inflated against the parent for its layout parameters but not attached, because
            // addView attaches it below.
            View item = inflater.inflate(R.layout.item_farm_question, listLayout, false);
            ((TextView) item.findViewById(R.id.tv_item_farm_question_content)).setText(q.getContent());
            ((TextView) item.findViewById(R.id.tv_item_farm_question_meta)).setText(
                    getString(R.string.str_farm_question_meta, q.getUserName(), q.getCreateTime()));
            ((TextView) item.findViewById(R.id.tv_item_farm_question_answer)).setText(
                    TextUtils.isEmpty(q.getAnswer()) ? getString(R.string.str_farm_question_waiting)
                            : getString(R.string.str_farm_question_answer, q.getAnswer()));
            // Rows are added in the order the page returns them, and the server's newest-first
            // order is kept.
            listLayout.addView(item);
        }
    }
}
