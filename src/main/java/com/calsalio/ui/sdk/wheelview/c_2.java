package com.calsalio.ui.sdk.wheelview;

/**
 * Short name under which some dialogs implement the wheel change listener; it is an
 * {@link OnWheelChangedListener}, so an implementor can be added with
 * {@link WheelView#addChangingListener(OnWheelChangedListener)}.
 */
public interface c_2 extends OnWheelChangedListener {
}
