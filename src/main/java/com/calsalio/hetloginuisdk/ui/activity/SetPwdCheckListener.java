/*
 * Relays check-state changes of a compound button to SetPwdActivity.onSelectCheckedChanged without
 * altering the arguments; the private constructor means instances are obtained through create.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.widget.CompoundButton;

final class SetPwdCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final SetPwdActivity activity;

    private SetPwdCheckListener(SetPwdActivity activity) {
        this.activity = activity;
    }

    public static CompoundButton.OnCheckedChangeListener create(SetPwdActivity activity) {
        return new SetPwdCheckListener(activity);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.onSelectCheckedChanged(buttonView, isChecked);
    }
}
