package com.calsalio.ui.sdk.wheelview;

import android.content.Context;

import java.util.List;

/**
 * Wheel adapter over a list of strings (short name of the array adapter used by the time picker).
 */
public class f extends ArrayWheelAdapter<String> {

    public f(Context context, WheelView wheelView, List<String> list) {
        super(context, wheelView, list);
    }
}
