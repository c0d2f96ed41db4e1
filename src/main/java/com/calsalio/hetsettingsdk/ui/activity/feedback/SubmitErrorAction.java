/*
 * RxJava error callback that casts each emitted value to Throwable and passes it to the
 * add-feedback activity's submit-error handler.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

final class SubmitErrorAction implements Action1 {
  private final FeedbackAddActivity activity;

  private SubmitErrorAction(FeedbackAddActivity activity) {
    this.activity = activity;
  }

  private static Action1 instantiate(FeedbackAddActivity activity) {
    return new SubmitErrorAction(activity);
  }

  public static Action1 create(FeedbackAddActivity activity) {
    return new SubmitErrorAction(activity);
  }

  @Override
  public void call(Object p1) {
    // A value that is not a Throwable fails the cast before the activity is called.
    activity.onSubmitError((Throwable) p1);
  }
}
