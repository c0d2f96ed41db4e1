/*
 * RxJava callback that casts each emitted value to Boolean and passes it to the add-feedback
 * activity's external-permission handler; create builds one bound to a given activity.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

final class ExternalPermissionAction implements Action1 {
  private final FeedbackAddActivity activity;

  private ExternalPermissionAction(FeedbackAddActivity activity) {
    this.activity = activity;
  }

  private static Action1 instantiate(FeedbackAddActivity activity) {
    return new ExternalPermissionAction(activity);
  }

  public static Action1 create(FeedbackAddActivity activity) {
    return new ExternalPermissionAction(activity);
  }

  @Override
  public void call(Object p1) {
    // A value that is not a Boolean fails this cast with ClassCastException before the activity is
    // reached.
    activity.onExternalPermissionResult((Boolean) p1);
  }
}
