/*
 * Final screen of the complaint flow: it sets the title and hides the title bar's right text,
 * gives the base fragment its content layout, and makes its button close the host activity.
 */
package com.calsalio.identify.ui.fragment.complaint;

import android.view.View;
import android.widget.TextView;

import com.tortanex.core.base.BaseMvpFragment;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.identify.R;
import com.calsalio.identify.databinding.ReportCompleteLayoutBinding;

public class ComplaintCompleteFragment extends BaseMvpFragment {
    private TextView completeButton;

    @Override
    public void initTitleView(TitleView titleView) {
        super.initTitleView(titleView);
        titleView.setTitleText(R.string.str_complaint_complete_tittle);
        titleView.setRightTextVisible(false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_report_complete_layout;
    }


    @Override
    protected void setupStatusBar(View root) {
        super.setupStatusBar(root);
        // root is this fragment's inflated fragment_report_complete_layout.
        ReportCompleteLayoutBinding reportCompleteLayoutBinding = new com.calsalio.identify.databinding.ReportCompleteLayoutBindingImpl(null, root);
        completeButton = reportCompleteLayoutBinding.textView;
        // This finishes the whole host activity rather than popping only this fragment.
        completeButton.setOnClickListener(view -> finishActivity(view));
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returning null means this fragment runs without a presenter.
        return null;
    }

    private void finishActivity(View view){
        getActivity().finish();
    }
}
