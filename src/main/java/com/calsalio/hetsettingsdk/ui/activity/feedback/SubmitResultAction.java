/*
 * RxJava success callback that casts each emitted value to ApiResult and passes it to the
 * add-feedback activity's submit-success handler, keeping only the activity reference.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class SubmitResultAction implements Action1 {
  private final FeedbackAddActivity activity;

  private SubmitResultAction(FeedbackAddActivity activity) {
    this.activity = activity;
  }

  private static Action1 instantiate(FeedbackAddActivity activity) {
    return new SubmitResultAction(activity);
  }

  public static Action1 create(FeedbackAddActivity activity) {
    return new SubmitResultAction(activity);
  }

  @Override
  public void call(Object p1) {
    // A value of any other type fails the cast before reaching the activity.
    activity.onSubmitSuccess((ApiResult) p1);
  }
}
