/*
 * Shows one FAQ entry. initData reads the "faqId" extra, configures the WebView and requests the
 * entry from CommonProblemApi. The success handler puts the title in a TextView and renders the
 * HTML content in the WebView after passing it through HtmlFormat.scaleImagesToFullWidth. Both
 * result handlers hide the loading view.
 */
package com.calsalio.agriculture.setting;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.utils.HtmlFormat;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.http.api.CommonProblemApi;
import com.calsalio.http.bean.CommonProblemDetailBean;
import com.calsalio.ui.sdk.CommonToast;

import rx.functions.Action1;

public class QuestionDetailActivity extends BaseMvpActivity {

    private WebView webView;
    private TextView tv_title;
    /**
     * Read from the intent in initData; it is 0 when the extra is absent, and the request is still
     * sent with that value.
     */
    private int faqId;

    private void getCommonProblemDetail() {
        CommonProblemApi.getInstance().getProblemDetail(faqId).subscribe(new Action1<ApiResult<CommonProblemDetailBean>>() {
            @Override
            public void call(ApiResult<CommonProblemDetailBean> result) {
                hideLoadingView();
                CommonProblemDetailBean detailBean = result.getData();
                // Without data the screen keeps its empty title and blank page.
                if (detailBean == null) {
                    return;
                }
                String title = detailBean.getTitle();
                String content = detailBean.getContent();
                if (!TextUtils.isEmpty(title)) {
                    tv_title.setText(title);
                }
                if (!TextUtils.isEmpty(content)) {
                    try {
                        // A null base URL with MIME type text/html and UTF-8 encoding renders the
                        // string as a page; any exception from formatting or loading becomes a
                        // load-error toast instead of a crash.
                        webView.loadDataWithBaseURL(null, HtmlFormat.scaleImagesToFullWidth(content), "text/html", "utf-8", null);
                    } catch (Exception e) {
                        CommonToast.showToast(QuestionDetailActivity.this, getString(R.string.str_load_error));
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors are only logged, so the screen stays empty with no message.
                throwable.printStackTrace();
                hideLoadingView();
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_common_problem_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        tv_title = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDisplayZoomControls(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // JavaScript is on, so scripts inside the loaded content run.
        webSettings.setJavaScriptEnabled(true);
        faqId = getIntent().getIntExtra("faqId", 0);
        getCommonProblemDetail();
        showLoadingView();
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        super.initTitleView(titleView);
        mTitleView.setTitleText(getString(R.string.common_problem));
        mTitleView.setUnderLineVisible(View.GONE);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

}
