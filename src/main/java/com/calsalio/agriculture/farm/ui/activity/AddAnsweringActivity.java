/*
 * Reads the source extra, shows a label for the identification or expert source, and on submit
 * trims the text and posts it with that source. On success it closes with RESULT_OK, so a caller
 * that started it for a result can reload. It has no presenter; the model is called directly, and
 * the reply is handled in the subscribe callbacks.
 */
package com.calsalio.agriculture.farm.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalio.agriculture.R;
import com.calsalio.agriculture.farm.model.FarmQuestionModel;
import com.calsalio.identify.constant.IdentifyConstants;
import com.tortanex.arouter.config.BusinessConfig;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.view.widget.TitleView;

/**
 * 新增问题界面: asks the Q&A system a question. Opened by route from the Q&A list, from expert
 * consultation and from the identification result and tea-growth screens (AddAnsweringServiceImpl,
 * source 1); the question then stands in the Q&A list.
 */
@Route(path = BusinessConfig.ADD_ANSWERING_PATH)
public class AddAnsweringActivity extends BaseMvpActivity {

    /**
     * Sent to the server unchanged as the question's source, with the same numbering as the one
     * listed for FarmQuestionBean.
     */
    public static final int SOURCE_QUESTION_LIST = 0;
    public static final int SOURCE_IDENTIFY = 1;
    public static final int SOURCE_EXPERT = 2;

    private final FarmQuestionModel model = new FarmQuestionModel();
    private EditText questionEdit;
    private int source;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_farm_add_question;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        titleView.setTitleText(getString(source == SOURCE_EXPERT ? R.string.str_specialist_inquiry
                : R.string.str_farm_add_question_title));
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // A missing extra counts as the question list, so the label is hidden and 0 is sent.
        source = getIntent().getIntExtra(IdentifyConstants.ADD_QUESTION_SOURCE_KEY, SOURCE_QUESTION_LIST);
        questionEdit = findViewById(R.id.et_farm_question);
        TextView sourceView = findViewById(R.id.tv_farm_question_source);
        if (source == SOURCE_IDENTIFY) {
            sourceView.setText(R.string.str_farm_add_question_from_identify);
        } else if (source == SOURCE_EXPERT) {
            sourceView.setText(R.string.str_farm_add_question_to_expert);
        } else {
            sourceView.setVisibility(View.GONE);
        }
        findViewById(R.id.tv_farm_question_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Trimmed first, so input made only of spaces is rejected as empty.
        String content = questionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showShortToast(R.string.str_farm_add_question_empty);
            return;
        }
        showLoadingView();
        model.addQuestion(content, source).subscribe(id -> {
            hideLoadingView();
            showShortToast(R.string.str_farm_add_question_success);
            // RESULT_OK is what makes QuestionAnswerActivity reload its list.
            setResult(RESULT_OK);
            finish();
        }, throwable -> {
            hideLoadingView();
            // Shows the error's own message when it has one, or else a generic failure text; the
            // page stays open with the text kept, so the user can submit again.
            showShortToast(TextUtils.isEmpty(throwable.getMessage())
                    ? getString(R.string.str_farm_request_failed) : throwable.getMessage());
        });
    }
}
