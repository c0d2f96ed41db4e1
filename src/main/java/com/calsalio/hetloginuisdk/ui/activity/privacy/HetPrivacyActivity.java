/*
 * Consent screen started for a result. It shows text naming the app and a policy sentence with a
 * clickable stretch that opens HetH5PrivacyActivity with the company and title values passed in.
 * Agreeing saves a true flag under PrivacyPolicyConstants.agreedKey, returns a result and closes.
 * Disagreeing ends the whole app. Back presses are ignored, so the user must choose one of the two
 * buttons.
 */
package com.calsalio.hetloginuisdk.ui.activity.privacy;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;

/**
 * 隐私协议
 */

public class HetPrivacyActivity extends GeneralBaseActivity implements View.OnClickListener {


    private Button disagreeButton;
    private Button agreeButton;
    private TextView policyView;
    private TextView privacyView;

    /**
     * Set at the start of initParams and read by makePolicyLinkText, so it must be assigned before
     * the link text is built.
     */
    String appName;


    private String companyUrl;
    private String titleUrl;
    private int requestCode;

    public static void startForResult(Activity activity,int requestCode) {
        // The request code is also stored as an extra because onClick sends it back as the result
        // code.
        Intent intent = new Intent(activity, HetPrivacyActivity.class);
        //定义id
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResultWithUrls(Activity activity, String companyUrl,String titleUrl,int requestCode) {
        // The two values are kept only so they can be passed on to HetH5PrivacyActivity when the
        // policy link is tapped.
        Intent intent = new Intent(activity, HetPrivacyActivity.class);
        //定义id
        intent.putExtra("cmpnameUrl", companyUrl);
        intent.putExtra("titleurl", titleUrl);
        //定义id
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initParams() {

        appName = getString(R.string.app_name);
        tophead.setTitle(appName);
        tophead.getLeftView().setVisibility(View.GONE);
        setTopBgWhite();

        disagreeButton = (Button) findView(R.id.btn_privacy_disagree);
        agreeButton = (Button) findView(R.id.btn_privacy_agree);
        policyView = (TextView) findView(R.id.tv_privacy_policy);
        privacyView = (TextView) findView(R.id.tv_privacy);

        // The format string takes the app name twice, once for each placeholder.
        String privacy = String.format(getResources().getString(R.string.str_privacy_policy_1), appName, appName);
        privacyView.setText(privacy);

        disagreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);

        // Must come after appName is assigned at the top of this method; the span reads companyUrl
        // and titleUrl only when tapped, so assigning them below is enough.
        policyView.setText(makePolicyLinkText());
        // ClickableSpan taps are delivered only when the TextView uses LinkMovementMethod.
        policyView.setMovementMethod(LinkMovementMethod.getInstance());

        companyUrl = getIntent().getStringExtra("cmpnameUrl");
        titleUrl = getIntent().getStringExtra("titleurl");

        // Falls back to -1 when the extra is absent.
        requestCode =  getIntent().getIntExtra("requestCode",-1);


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_het_privacy;
    }


    /**
     * Left empty so the back key cannot dismiss the screen without a choice.
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * Starts at 0, so the first tap always gets past the one-second check.
     */
    private long lastClickTime;


    private SpannableString makePolicyLinkText() {
        String policy = String.format(getString(R.string.str_privacy_policy_3), appName);
        SpannableString spannableString = new SpannableString(policy);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // When offline, the tap shows a toast and returns before lastClickTime is updated,
                // so the offline tap does not start the throttle window.
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    ToastUtil.showToast(mContext, getString(R.string.cb_network_err));
                    return;
                }
                long nowTime = System.currentTimeMillis();
                // Taps at 5000 ms and 5600 ms: the second is ignored (600 < 1000); a third at 6200
                // ms passes, because it is compared with 5000 (1200 ms apart).
                if ((nowTime - lastClickTime) < 1000) { // < 1s
                    return;
                }
                lastClickTime = nowTime;

                HetH5PrivacyActivity.launch(mContext,companyUrl,titleUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the usual link underline; the link colour comes from the
                // ForegroundColorSpan below.
                ds.setUnderlineText(false);
            }
        };

        // Fixed character offsets: characters 4 through 18 become clickable (the end index 19 is
        // exclusive), whatever appName's length; the formatted text must be at least 19 characters
        // or setSpan throws.
        spannableString.setSpan(clickableSpan, 4, 19, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_url));
        spannableString.setSpan(foregroundColorSpan, 4, 19, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_privacy_agree) {
            // The consent flag is saved before the result is set, so it persists even if the
            // caller ignores the result.
            SharePreferencesUtil.putBoolean(mContext, PrivacyPolicyConstants.agreedKey, true);
            Intent newIntent = new Intent();
            // The request code is returned as the result code; if the extra was missing, -1 is
            // returned, which equals Activity.RESULT_OK.
            setResult(requestCode, newIntent);
            finish();
        } else if (v.getId() == R.id.btn_privacy_disagree) {
            exitApp();
        }
    }

    /**
     * Order of shutdown: pending OkHttp calls are cancelled, every tracked activity is finished,
     * then the process is killed; System.exit runs only if execution continues past killProcess.
     */
    private void exitApp() {
        OkHttpManager.getClient().dispatcher().cancelAll();
        ActivityManager.getInstance().finishAllActivity();
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }
}
