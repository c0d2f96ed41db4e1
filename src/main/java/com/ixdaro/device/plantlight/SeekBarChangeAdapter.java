/*
 * Adapts a two-argument Kotlin callback to the config activity: each invoke casts its arguments to
 * a SeekBar and an int, passes them to onSeekBarChange, and returns null.
 */
package com.ixdaro.device.plantlight;

import com.tortanex.core.view.widget.SeekBar;

import kotlin.jvm.functions.Function2;

public final class SeekBarChangeAdapter implements Function2 {

    public final DeviceConfigActivity activity;

    public SeekBarChangeAdapter(DeviceConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value1, Object value2) {
        activity.onSeekBarChange((SeekBar) value1, (int) value2);
        return null;
    }
}
