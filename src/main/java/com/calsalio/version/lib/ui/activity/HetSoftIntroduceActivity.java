/*
 * Static software introduction screen: it gives its layout and sets the top bar title and back
 * navigation before the base initView styles the status bar.
 */
package com.calsalio.version.lib.ui.activity;

import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.version.lib.R;

/**
 * 描述：软件介绍界面
 */

public class HetSoftIntroduceActivity extends HetVersionBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.het_version_activity_soft_introduce;
    }

    @Override
    public void initView() {

        CommonTopBar commonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        commonTopBar.setTitle(R.string.common_version_soft_introduce);
        commonTopBar.setupNavigation();
        super.initView();
    }
}
