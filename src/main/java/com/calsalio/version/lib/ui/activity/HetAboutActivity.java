/*
 * About screen with two items: one opens the software introduction screen, the other opens the
 * update screen. Every onResume shows the loading dialog and asks HetVersionUpdateManager to check
 * the version. The callback sets canUpdate and versionBean and switches the update item between a
 * plain text label and a red badge. A click on the update item moves on only after a successful
 * check, and it passes the fetched bean and the optional authorityName in a Bundle. authorityName
 * arrives as an intent extra from launchWithAuthority and is read in initView.
 */
package com.calsalio.version.lib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.ItemView;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.manager.HetVersionUpdateManager;

/**
 * 描述：关于界面
 */

public class HetAboutActivity extends HetVersionBaseActivity implements View.OnClickListener {
    private ItemView updateItem;
    private ItemView introItem;
    private AppVersionBean versionBean;
    private String authorityName;
    /**
     * Stays false until a version check succeeds and goes back to false on error, so it always
     * matches the most recent check.
     */
    private boolean canUpdate = false;

    /**
     * The cast assumes the item's right image sits inside a LinearLayout. The size 35 is set
     * through LayoutParams, so it is in pixels, not dp.
     */
    private void showUpdateBadge() {
        ImageView imageView = (ImageView) updateItem.findViewById(R.id.item_view_right_image);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = 35;
        layoutParams.height = 35;
        imageView.setLayoutParams(layoutParams);
        updateItem.setRightDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_red, null));
    }

    public static void launch(Context context) {
        Intent mainIntent = new Intent(context, HetAboutActivity.class);
        context.startActivity(mainIntent);
    }

    public static void launchWithAuthority(Context context, String authorityName) {
        Intent mainIntent = new Intent(context, HetAboutActivity.class);
        // A null or empty name is not put in the intent, so initView then reads null, the same as
        // after launch().
        if (!TextUtils.isEmpty(authorityName)) {
            mainIntent.putExtra("authorityName", authorityName);
        }
        context.startActivity(mainIntent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_version_activity_about;
    }

    @Override
    public void initView() {

        CommonTopBar commonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        // The two strings are joined with no separator between them.
        commonTopBar.setTitle(context.getString(R.string.common_version_about) + context.getString(R.string.app_name));
        commonTopBar.setupNavigation();
        // The base initView, which styles the status bar, runs after the top bar is set up.
        super.initView();
        updateItem = (ItemView) findViewById(R.id.iv_update_version);
        introItem = (ItemView) findViewById(R.id.iv_introduce);
        updateItem.setOnClickListener(this);
        introItem.setOnClickListener(this);
        Intent intent = getIntent();
        // Stays null when the screen was started through launch() or without the extra.
        if (intent != null) authorityName = intent.getStringExtra("authorityName");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_introduce) {
            jumpToTarget(HetSoftIntroduceActivity.class);
        } else if (v.getId() == R.id.iv_update_version) {
            // While canUpdate is false the click does nothing, and the error path also makes the
            // item unclickable.
            if (canUpdate) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("AppVersionBean", versionBean);
                // The name is stored with putSerializable, and HetVersionUpdateActivity reads it
                // back with getString.
                bundle.putSerializable("authorityName", authorityName);
                jumpToTarget(HetVersionUpdateActivity.class, bundle);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the check runs on every resume, coming back from the update screen checks the
        // version again and refreshes the item.
        showLoadingDialog("");
        HetVersionUpdateManager.getInstance().checkVersion(this, new HetVersionUpdateManager.UpdateCallback() {
            @Override
            public void onError(int code, String msg) {
                // On failure the item shows the beta-version text in place of the badge and can no
                // longer be clicked.
                hideLoadingDialog();
                canUpdate = false;
                updateItem.setItem_showRightText(true);
                updateItem.setRightText(getString(R.string.common_version_about_beta_version));
                updateItem.setItem_showRightImage(false);
                updateItem.setClickable(false);
            }

            @Override
            public void onSuccess(AppVersionBean appVersionBean) {
                hideLoadingDialog();
                versionBean = appVersionBean;
                canUpdate = true;
                updateItem.setItem_showRightImage(true);
                updateItem.setItem_showRightText(false);
                updateItem.setClickable(true);
                showUpdateBadge();
            }
        });
    }
}
