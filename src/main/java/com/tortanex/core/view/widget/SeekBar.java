/*
 * AppCompatSeekBar that maps its 0-based progress onto an offset integer range. The bar's max is
 * csbMaxValue minus csbMinValue, and every read or report adds minValue back. The constructor
 * installs a single internal OnSeekBarChangeListener that forwards only user-driven changes to the
 * Kotlin callback, so setValue calls from code never trigger it.
 */
package com.tortanex.core.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.tortanex.core.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A seek bar over the value range [csbMinValue, csbMaxValue] (attributes, default 0..100); the change
 * callback receives the bar and the new value when the user moves it.
 */
public class SeekBar extends AppCompatSeekBar {
    private int minValue;
    private Function2<? super SeekBar, ? super Integer, Unit> onSeekBarChange;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        // Passing the platform seekBarStyle keeps the default seek bar look when the view is
        // inflated with attributes.
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int maxValue = 100;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoreSeekBar);
            minValue = a.getInt(R.styleable.CoreSeekBar_csbMinValue, 0);
            maxValue = a.getInt(R.styleable.CoreSeekBar_csbMaxValue, 100);
            a.recycle();
        }
        // With min 10 and max 60 the bar gets 50 steps; a reversed range gives a bar whose max is
        // 0.
        setMax(Math.max(0, maxValue - minValue));
        // The forwarding to onSeekBarChange lives in this listener, so replacing it through
        // setOnSeekBarChangeListener would also stop the callback.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && onSeekBarChange != null) {
                    // Progress 15 with minValue 10 is reported as 25.
                    onSeekBarChange.invoke(SeekBar.this, progress + minValue);
                }
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
            }
        });
    }

    public int getValue() {
        return getProgress() + minValue;
    }

    /** Sets the value, clamped to the range; the change callback is not called. */
    public void setValue(int value) {
        // With min 10 and max 60, setValue(5) sets progress 0 (value 10) and setValue(100) sets
        // progress 50 (value 60).
        setProgress(Math.max(0, Math.min(getMax(), value - minValue)));
    }

    public void setOnSeekBarChange(Function2<? super SeekBar, ? super Integer, Unit> listener) {
        this.onSeekBarChange = listener;
    }
}
