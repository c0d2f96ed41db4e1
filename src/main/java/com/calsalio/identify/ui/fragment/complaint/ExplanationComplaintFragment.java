/*
 * Static explanation screen that only sets its title, hides the title bar's right text and
 * supplies its content layout to the base fragment.
 */
package com.calsalio.identify.ui.fragment.complaint;

import com.tortanex.core.base.BaseMvpFragment;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.identify.R;

public class ExplanationComplaintFragment extends BaseMvpFragment {


    @Override
    public void initTitleView(TitleView titleView) {
        super.initTitleView(titleView);
        titleView.setTitleText(R.string.str_complaint_explanation_title);
        titleView.setRightTextVisible(false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_explanation_report_layout;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created, so this screen handles no input or data itself.
        return null;
    }



}
