package com.calsalio.ui.sdk.wheelview;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever the current wheel position is changed:
 * by a finished scroll or fling, or by setCurrentItem.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     *
     * @param wheel    the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
