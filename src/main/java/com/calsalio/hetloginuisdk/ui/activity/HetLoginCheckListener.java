/*
 * Forwards every check-state change of a compound button to the login activity's
 * onSelectCheckedChanged, passing the button and new state through unchanged; instances come only
 * from create, because the constructor is private.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.widget.CompoundButton;

/**
 * 登录界面选择框监听
 */
final class HetLoginCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final HetLoginActivity activity;

    private HetLoginCheckListener(HetLoginActivity activity) {
        this.activity = activity;
    }

    public static CompoundButton.OnCheckedChangeListener create(HetLoginActivity activity) {
        return new HetLoginCheckListener(activity);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.onSelectCheckedChanged(buttonView, isChecked);
    }
}
