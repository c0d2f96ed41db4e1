/*
 * Reuses every part of CaptureRecordActivity and only swaps the heading through the titleRes hook,
 * so replay and capture-record screens differ on screen by their title alone.
 */
package com.calsalio.agriculture.farm.ui.activity;

import com.calsalio.agriculture.R;

/**
 * Playback of a farm camera's recordings. The EZviz camera cloud is a stand-in here, so the screen
 * shows which camera was asked for and its state, and says that no video can be played (the same
 * screen as {@link CaptureRecordActivity} under its own title).
 * Started by DeviceServiceImpl.startReplay with the EZviz camera and device extras.
 */
public class ReplayActivity extends CaptureRecordActivity {

    @Override
    protected int titleRes() {
        return R.string.str_farm_camera_replay_title;
    }
}
