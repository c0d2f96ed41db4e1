/*
 * launch packs the app bean, the feedback flag, the device list and the skin flag into extras, and
 * initView reads them back. It hides the feedback entry when feedback is off and the share entry
 * when there is no share URL, and shows the version name. Each resume with feedback on requests
 * the unread reply count; onApiResult sets the badge and onApiError hides it. Clicks open the
 * feedback list, the FAQ or about web pages, or a share chooser.
 */
package com.calsalio.hetsettingsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.ShareAppBean;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedBackActivity;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

/**
 * The setting library's own settings screen: feedback (with the number of unread replies), FAQ,
 * about, and sharing the app. Extras: "appVo" (ShareAppBean), "isOpen" (the feedback entry is
 * offered), "deviceList" and "isSkin" (passed on to the feedback list).
 */
public class HetSettingActivity extends HetSettingBaseActivity {

    private ShareAppBean appVo;
    private boolean feedbackOpen;
    private boolean isSkin;
    private ArrayList<DeviceBean> deviceList;
    private TextView replyCountView;

    /**
     * Same as launchWithSkin with the skin flag off.
     */
    public static void launch(Activity activity, ShareAppBean appVo, boolean isOpen, List<DeviceBean> devVos) {
        launchWithSkin(activity, appVo, isOpen, devVos, false);
    }

    public static void launchWithSkin(Activity activity, ShareAppBean appVo, boolean isOpen, List<DeviceBean> devVos, boolean isChangeSkin) {
        Intent intent = new Intent(activity, HetSettingActivity.class);
        intent.putExtra("appVo", appVo);
        intent.putExtra("isOpen", isOpen);
        // Copied into an ArrayList, which is Serializable, so it fits the putExtra overload; a
        // null list becomes an empty one.
        intent.putExtra("deviceList", devVos == null ? new ArrayList<DeviceBean>() : new ArrayList<>(devVos));
        intent.putExtra("isSkin", isChangeSkin);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_setting_activity_setting;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.common_setting_title));
        setUpNavigateMode();
        appVo = (ShareAppBean) getIntent().getSerializableExtra("appVo");
        // Feedback counts as on when the extra is missing.
        feedbackOpen = getIntent().getBooleanExtra("isOpen", true);
        isSkin = getIntent().getBooleanExtra("isSkin", false);
        // The launch methods always put an ArrayList here; getSerializableExtra gives null only
        // when the extra is absent.
        deviceList = (ArrayList<DeviceBean>) getIntent().getSerializableExtra("deviceList");

        View feedback = findViewById(R.id.het_setting_feedback);
        feedback.setVisibility(feedbackOpen ? View.VISIBLE : View.GONE);
        feedback.setOnClickListener(this);
        findViewById(R.id.het_setting_faq).setOnClickListener(this);
        findViewById(R.id.het_setting_about).setOnClickListener(this);
        View share = findViewById(R.id.het_setting_share);
        // Share is shown only with a bean and a non-empty share URL.
        share.setVisibility(appVo != null && !TextUtils.isEmpty(appVo.getShareUrl()) ? View.VISIBLE : View.GONE);
        share.setOnClickListener(this);
        replyCountView = (TextView) findViewById(R.id.het_setting_reply_count);
        TextView version = (TextView) findViewById(R.id.het_setting_version);
        if (appVo != null && !TextUtils.isEmpty(appVo.getVersionName())) {
            version.setText(appVo.getVersionName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (feedbackOpen) {
            // Runs on every resume, so the badge refreshes after the user returns from the
            // feedback list.
            FeedbackApi.getInstance().getReplyCount().subscribe(ApiResultAction.of(this), ThrowableAction.of(this));
        }
    }

    /** Unread replies to the user's feedback: shown as a count on the feedback entry. */
    final void onApiResult(ApiResult result) {
        Object data = result == null ? null : result.getData();
        // Data that is missing or not a Number counts as zero and hides the badge.
        int count = data instanceof Number ? ((Number) data).intValue() : 0;
        if (count > 0) {
            // Example: 150 shows "99+" and 7 shows "7".
            replyCountView.setText(count > 99 ? "99+" : String.valueOf(count));
            replyCountView.setVisibility(View.VISIBLE);
        } else {
            replyCountView.setVisibility(View.GONE);
        }
    }

    final void onApiError(Throwable e) {
        replyCountView.setVisibility(View.GONE);
        Logc.error("HetSettingActivity", "reply count: " + e);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.het_setting_feedback) {
            FeedBackActivity.startWithSkin(this, deviceList, isSkin);
        } else if (id == R.id.het_setting_faq) {
            HetSettingBaseWebViewActivity.startWithFeedback(this, R.string.common_problem, HetSettingBaseWebViewActivity.faqUrl, feedbackOpen);
        } else if (id == R.id.het_setting_about) {
            HetSettingBaseWebViewActivity.start(this, R.string.common_setting_about, HetSettingBaseWebViewActivity.aboutUrl);
        } else if (id == R.id.het_setting_share && appVo != null) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            // An empty name or description is dropped together with its trailing space; e.g. name
            // "App", no description and link L gives "App L".
            String name = TextUtils.isEmpty(appVo.getAppName()) ? "" : appVo.getAppName() + " ";
            String desc = TextUtils.isEmpty(appVo.getAppDesc()) ? "" : appVo.getAppDesc() + " ";
            send.putExtra(Intent.EXTRA_TEXT, name + desc + appVo.getShareUrl());
            startActivity(Intent.createChooser(send, getString(R.string.common_setting_share)));
        }
    }
}
