/*
 * RxJava success callback that pairs a position, fixed when the callback is created, with each
 * emitted ApiResult and hands both to the detail activity's replies-loaded handler.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class DetailReplyAction implements Action1 {
  private final FeedbackDetailActivity activity;

  /**
   * Fixed at construction, so every result this instance receives is reported for the same
   * position: created with 3, all its results go to position 3.
   */
  private final int position;

  private DetailReplyAction(FeedbackDetailActivity activity, int position) {
    this.activity = activity;
    this.position = position;
  }

  private static Action1 instantiate(FeedbackDetailActivity activity, int position) {
    return new DetailReplyAction(activity, position);
  }

  public static Action1 create(FeedbackDetailActivity activity, int position) {
    return new DetailReplyAction(activity, position);
  }

  @Override
  public void call(Object p1) {
    activity.onRepliesLoaded(position, (ApiResult) p1);
  }
}
