/*
 * Shows the first-launch privacy consent screen, launched for a result by start or startWithUrls.
 * Agreeing stores is_privacy_policy_agreed as true in shared preferences, returns a result and
 * finishes. Disagreeing or pressing back cancels every pending OkHttp call and exits the whole app
 * through ActivityManager. Two clickable ranges in the policy text open PrivacyH5Activity for the
 * user agreement and the privacy policy, and they share one one-second click debounce.
 */
package com.calsalio.agriculture.page;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.cyralio.base.R;

/**
 * 隐私协议
 */
public class HetPrivacyNewActivity extends GeneralBaseActivity implements View.OnClickListener {

    private Button disagreeButton;
    private Button agreeButton;
    private TextView tipTextView;
    private TextView policyTextView;
    String appName;
    /**
     * Shared by both policy links, so a tap on either one blocks taps on both for the next 1000
     * ms.
     */
    private long lastClickTime;
    private String cmpnameUrl;
    private String titleUrl;
    private int resultRequestCode;


    /**
     * Launches without URLs, so cmpnameUrl and titleUrl stay null and are passed on as null to
     * PrivacyH5Activity.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, HetPrivacyNewActivity.class);
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent,requestCode);
    }
    public static void startWithUrls(Activity activity, String cmpnameUrl,String titleurl, int requestCode) {
        Intent intent = new Intent(activity, HetPrivacyNewActivity.class);
        intent.putExtra("cmpnameUrl", cmpnameUrl);
        intent.putExtra("titleurl", titleurl);
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_het_agricultrue_privacy;
    }

    @Override
    public void initParams() {
        appName = getString(R.string.app_name);
        // The back arrow is hidden, so the screen can only be left through the two buttons or the
        // system back key, and back also exits.
        tophead.setTitle(appName);
        tophead.getLeftView().setVisibility(View.GONE);
        disagreeButton = (Button) findView(R.id.btn_privacy_disagree);
        agreeButton = (Button) findView(R.id.btn_privacy_agree);
        policyTextView = (TextView) findView(R.id.tv_privacy_policy);

        disagreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);

        // LinkMovementMethod lets the ClickableSpans receive taps; without it the links would be
        // coloured but would not respond.
        policyTextView.setText(buildPolicySpannable());
        policyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        cmpnameUrl = getIntent().getStringExtra("cmpnameUrl");
        titleUrl = getIntent().getStringExtra("titleurl");
        // Falls back to -1 when the extra is missing; this value is later handed to setResult as
        // the result code.
        resultRequestCode = getIntent().getIntExtra("requestCode", -1);
    }

    // 耗时日志由 ActivityAndFragmentLogAop 切面织入
    @Override
    public void onBackPressed() {
        // Back does not return to the caller: it behaves like disagreeing and closes the app.
        exitApp();
    }

    // 点击防抖由 ClickLimitAop 切面织入
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_privacy_agree) {
            SharePreferencesUtil.putBoolean(mContext, "is_privacy_policy_agreed", true);
            Intent intent = new Intent();
            // The launch request code is passed back as the result code, so the caller receives
            // the same number it started the screen with.
            setResult(resultRequestCode, intent);
            this.finish();
        } else if (v.getId() == R.id.btn_privacy_disagree) {
            exitApp();
        }
    }

    private void exitApp() {
        // 退出APP
        OkHttpManager.getClient().dispatcher().cancelAll();
        ActivityManager.getInstance().appExit(HetPrivacyNewActivity.this);
    }

    private SpannableString buildPolicySpannable() {
        // The span offsets below are character indices into this string resource, so editing or
        // translating the text means moving them to the new positions of the two link phrases.
        String policyHtml = getString(R.string.str_agriculture_privacy_policy_3);
        SpannableString policySpannableString = new SpannableString(policyHtml);
        policySpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 短时间内只能点击一次
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.cb_network_err));
                    return;
                }
                // The network check comes before the debounce, so an offline tap shows a toast
                // without updating lastClickTime. Example: taps at 5000 ms and 5600 ms differ by
                // 600, so the second is ignored, while one at 6100 ms passes.
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastClickTime) < 1000) {
                    return;
                }
                lastClickTime = currentTime;

                // true opens the user agreement page.
                PrivacyH5Activity.startPage(mContext, cmpnameUrl, titleUrl, true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default link underline; the colour comes from the separate
                // ForegroundColorSpan on the same range.
                ds.setUnderlineText(false);
            }
        }, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int curColor = getResources().getColor(R.color.color_url);
        // Range 9 to 15 is end-exclusive, covering characters 9 through 14, six in all.
        policySpannableString.setSpan(new ForegroundColorSpan(curColor), 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        policySpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 短时间内只能点击一次
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.cb_network_err));
                    return;
                }
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastClickTime) < 1000) {
                    return;
                }
                lastClickTime = currentTime;

                // false opens the privacy policy page; otherwise this mirrors the handler for the
                // first range.
                PrivacyH5Activity.startPage(mContext, cmpnameUrl, titleUrl, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second link covers characters 16 through 21; character 15, between the two ranges,
        // stays plain.
        policySpannableString.setSpan(new ForegroundColorSpan(curColor), 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return policySpannableString;
    }

}
