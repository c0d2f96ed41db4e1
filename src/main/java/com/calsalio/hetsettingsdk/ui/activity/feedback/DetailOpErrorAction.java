/*
 * RxJava error callback for reply loading that casts each emitted value to Throwable and routes it
 * to the detail activity's replies-error handler.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

final class DetailOpErrorAction implements Action1 {
  private final FeedbackDetailActivity activity;

  private DetailOpErrorAction(FeedbackDetailActivity activity) {
    this.activity = activity;
  }

  private static Action1 instantiate(FeedbackDetailActivity activity) {
    return new DetailOpErrorAction(activity);
  }

  public static Action1 create(FeedbackDetailActivity activity) {
    return new DetailOpErrorAction(activity);
  }

  @Override
  public void call(Object p1) {
    // A value that is not a Throwable fails the cast here.
    activity.onRepliesError((Throwable) p1);
  }
}
