/*
 * RxJava success callback that casts each emitted value to ApiResult and passes it to the detail
 * activity's submit-success handler, keeping only the activity reference.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class DetailResultAction implements Action1 {
  private final FeedbackDetailActivity activity;

  private DetailResultAction(FeedbackDetailActivity activity) {
    this.activity = activity;
  }

  private static Action1 instantiate(FeedbackDetailActivity activity) {
    return new DetailResultAction(activity);
  }

  public static Action1 create(FeedbackDetailActivity activity) {
    return new DetailResultAction(activity);
  }

  @Override
  public void call(Object p1) {
    // A value of any other type fails the cast before reaching the activity.
    activity.onSubmitSuccess((ApiResult) p1);
  }
}
