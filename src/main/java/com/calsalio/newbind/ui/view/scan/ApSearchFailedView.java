/*
 * Failure screen for the AP search. It inflates ap_failed, shows an underlined hint text and a
 * re-search button, and lets the caller attach a separate click handler to each.
 */
package com.calsalio.newbind.ui.view.scan;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.newbind.ui.R;

/**
 * @Description AP搜索失败页面
 */

public class ApSearchFailedView extends ApBaseView {

    private Button btnReSearch;

    private TextView tvTest;

    public ApSearchFailedView(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ap_failed;
    }

    @Override
    public void initView(Context context) {
        tvTest = (TextView) view.findViewById(R.id.ap_failed_text);
        // Wrapping the string in <u> and passing it through Html.fromHtml renders it underlined.
        tvTest.setText(Html.fromHtml("<u>" + context.getString(R.string.bind_never_searchout) + "</u>"));
        btnReSearch = (Button) view.findViewById(R.id.research);
    }

    /**
     * Both setters are usable right after construction, because initView has already found the
     * views in the base constructor.
     */
    public void setReSearchClick(View.OnClickListener clickListener) {
        btnReSearch.setOnClickListener(clickListener);
    }

    public void setSearchFailedClick(View.OnClickListener clickListener) {
        tvTest.setOnClickListener(clickListener);
    }


}
