/*
 * MVP screen with a fixed title showing the app version; tapping the filing-information text opens
 * a fixed web address in the shared in-app web page with a blank title.
 */
package com.calsalio.agriculture.setting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.utils.VersionUtils;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.bean.WebParamsBean;
import com.calsalio.agriculture.page.WebCommonActivity;
import com.calsalio.agriculture.setting.contract.AboutContract;
import com.calsalio.agriculture.setting.presenter.AboutPresenter;

public class AboutActivity extends BaseMvpActivity<AboutContract.View, AboutContract.Presenter>
        implements AboutContract.View
{
    /**
     * The Intent has no FLAG_ACTIVITY_NEW_TASK, so callers should pass an Activity context.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, AboutActivity.class);
        context.startActivity(i);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_about_layout;
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        super.initTitleView(titleView);
        titleView.setTitleText("关于我们");
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        // When VersionUtils returns an empty or null name the label keeps its layout text;
        // otherwise a name such as x.y is shown as Vx.y.
        TextView versionTv = findViewById(R.id.app_version);
        String versionName = VersionUtils.getVersionName(this);
        if (!TextUtils.isEmpty(versionName))
            versionTv.setText("V" + versionName);

        findViewById(R.id.tv_app_info_ipc).setOnClickListener(v -> {
            // The web page is launched from this activity, so going back returns to the About
            // screen.
            WebCommonActivity.launch(AboutActivity.this,
                    new WebParamsBean.Builder().setShowTitleBar(true).setTitle("").setUrl("https://beian.miit.gov.cn").build());
        });
    }

    /**
     * The presenter is created through BaseMvpActivity's hook rather than in initView.
     */
    @Override
    protected AboutContract.Presenter createPresenter() {
        return new AboutPresenter();
    }
}
