/*
 * RxJava callback that casts each emitted value to Boolean and passes it to the add-feedback
 * activity's camera-permission handler; create builds one bound to a given activity.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

final class CameraPermissionAction implements Action1 {
  private final FeedbackAddActivity activity;

  private CameraPermissionAction(FeedbackAddActivity activity) {
    this.activity = activity;
  }

  private static Action1 instantiate(FeedbackAddActivity activity) {
    return new CameraPermissionAction(activity);
  }

  public static Action1 create(FeedbackAddActivity activity) {
    return new CameraPermissionAction(activity);
  }

  @Override
  public void call(Object p1) {
    // A value that is not a Boolean fails this cast with ClassCastException before the activity is
    // reached.
    activity.onCameraPermissionResult((Boolean) p1);
  }
}
