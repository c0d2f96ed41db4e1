/*
 * RxJava error callback that casts each emitted value to Throwable and hands it to the detail
 * activity's submit-error handler; it keeps no state besides that activity.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

final class DetailAltErrorAction implements Action1 {
  private final FeedbackDetailActivity activity;

  private DetailAltErrorAction(FeedbackDetailActivity activity) {
    this.activity = activity;
  }

  private static Action1 instantiate(FeedbackDetailActivity activity) {
    return new DetailAltErrorAction(activity);
  }

  public static Action1 create(FeedbackDetailActivity activity) {
    return new DetailAltErrorAction(activity);
  }

  @Override
  public void call(Object p1) {
    // A value that is not a Throwable fails the cast before the activity is called.
    activity.onSubmitError((Throwable) p1);
  }
}
