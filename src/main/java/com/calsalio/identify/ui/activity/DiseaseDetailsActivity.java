/*
 * Shows an illness detail web page in an X5 web view. Both start methods put a URL under "webUrl":
 * one builds it from the illness base URL plus a disasterId query, the other takes a full URL.
 * initView binds the custom header views that initData then configures, and initData creates the
 * web view, loads the URL and sets its options. onDestroy detaches and destroys the web view.
 */
package com.calsalio.identify.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.h5.sdk.manager.X5WebView;
import com.calsalio.http.manager.HostManager;
import com.calsalio.identify.R;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebSettings;

/**
 * @desc: 病症详情
 */
public class DiseaseDetailsActivity extends BaseMvpActivity {

    private X5WebView webView;

    private ImageView backButton;
    private TextView titleView;
    private TextView rightTitleView;

    /**
     * 启动病症详情页
     * @param context 上下文
     * @param disasterId 病症id
     */
    public static void startWithDisasterId(@NonNull Context context, int disasterId) {
        // With disasterId 12 the URL is the illness base URL followed by "?disasterId=12".
        StringBuilder stringBuilder = new StringBuilder(HostManager.getInstance().getIllnessUrl());
        stringBuilder.append("?disasterId=")
                .append(disasterId);
        Intent intent = new Intent(context, DiseaseDetailsActivity.class);
        intent.putExtra("webUrl", stringBuilder.toString());
        context.startActivity(intent);
    }

    /**
     * 启动病症详情页
     * @param context 上下文
     * @param webURL 完整的病症详情页地址
     */
    public static void startWithUrl(@NonNull Context context, String webURL) {
        Intent intent = new Intent(context, DiseaseDetailsActivity.class);
        intent.putExtra("webUrl", webURL);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_disease_details;
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter; all of its logic lives in the activity.
        return null;
    }

    @Override
    protected void initData() {
        super.initData();
        // The base title bar is hidden, and the layout's own back button and title are used
        // instead.
        mTitleView.setVisibility(View.GONE);
        backButton.setOnClickListener(v -> finish());
        titleView.setVisibility(View.VISIBLE);
        rightTitleView.setVisibility(View.GONE);
        titleView.setText(R.string.str_disease_detail_title);
        // The web view is created in code rather than in the layout, and added to the container so
        // that it fills it.
        webView = new X5WebView(this);
        ViewGroup webviewContainer = findViewById(R.id.webviewRoot);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        webviewContainer.addView(webView, params);
        String url = getIntent().getStringExtra("webUrl");
        Logc.log("===>>>url: " + url);
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl(url);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 设置不支持缩放
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // 设置不展示缩放工具
        settings.setDisplayZoomControls(false);
        // 不使用缓存
        settings.setCacheMode(2);
        // The mixed-content setting only exists from API level 21, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许混合内容
            settings.setMixedContentMode(0);
        }
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        rightTitleView = findViewById(R.id.tv_title_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //首先将所有的View 从ViewGroup 中移除
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
        viewGroup.removeAllViews();
        //执行销毁操作
        webView.destroy();
        // Nulling the field drops the activity's reference to the destroyed view.
        webView = null;
    }
}
