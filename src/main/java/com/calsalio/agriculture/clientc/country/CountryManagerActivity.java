/*
 * Opens a topic page for a village self-government section: start() puts an integer type in the
 * Intent, and initView reads it back in parseIntent. The same type picks both the title bar text
 * and a bundled HTML file under the app's assets/web folder. That file is loaded into a Tencent X5
 * WebView. A missing Intent, or a type with no file, shows the empty-data layout instead. The
 * activity has no presenter.
 */
package com.calsalio.agriculture.clientc.country;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.base.BasePresenter;
import com.calsalio.agriculture.clientc.R;

/**
 * 乡村自治对应的详情页面
 */

public class CountryManagerActivity extends BaseMvpActivity {
    /**
     * Key shared by start(), which writes the type, and parseIntent(), which reads it back.
     */
    private static final String EXTRA_IN_TYPE = "in_type";

    /**
     * The X5 WebView class comes from com.tencent.smtt.sdk, so the layout must declare this class
     * under the country_web id.
     */
    private com.tencent.smtt.sdk.WebView webView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.country_manager_layout;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        webView = findViewById(R.id.country_web);
        // parseIntent runs after super.initView and after the WebView lookup, because it uses both
        // mTitleView and webView.
        parseIntent();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            showEmptyView();
            return;
        }
        // An Intent without the extra yields -1. Both lookups then take their default branch: the
        // title becomes empty, the file is null, and the empty view is shown.
        int inType = intent.getIntExtra(EXTRA_IN_TYPE, -1);
        String topicTitle = getTopicTitle(inType);
        mTitleView.setTitleText(topicTitle);
        String filePath = getTopicFile(inType);
        if (TextUtils.isEmpty(filePath)) {
            showEmptyView();
            return;
        }
        webView.loadUrl("file:///android_asset/web/" + filePath);
    }

    private void showEmptyView() {
        findViewById(R.id.empty_data_layout).setVisibility(View.VISIBLE);
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, CountryManagerActivity.class);
        intent.putExtra(EXTRA_IN_TYPE, type);
        context.startActivity(intent);
    }

    private String getTopicFile(int type) {
        String fileName = null;
        switch (type) {
            case 1:
                fileName = "topic1.html";
                break;
            case 2:
                fileName = "topic2.html";
                break;
            case 3:
                fileName = "topic3.html";
                break;
            case 4:
                fileName = "topic4.html";
                break;
            case 5:
                fileName = "topic5.html";
                break;
            // Type 8 maps to topic6.html, and types 6 and 7 have no page. The titles in
            // getTopicTitle use the same type codes, so the two switches must be kept in step.
            case 8:
                fileName = "topic6.html";
                break;
            default:
                break;
        }
        return fileName;
    }

    private String getTopicTitle(int type) {
        // Defaults to an empty string rather than null, so an unknown type clears the title text.
        String topicTitle = "";
        switch (type) {
            case 1:
                topicTitle = "智慧党建";
                break;
            case 2:
                topicTitle = "政策公示";
                break;
            case 3:
                topicTitle = "三务公开";
                break;
            case 4:
                topicTitle = "法制课堂";
                break;
            case 5:
                topicTitle = "村规民约";
                break;
            case 8:
                topicTitle = "红黑榜";
                break;
            default:
                break;
        }
        return topicTitle;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
