/*
 * RxJava success callback that casts each emitted value to ApiResult and passes it to the feedback
 * presenter's handleResult, keeping no state besides the presenter.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class FeedBackResultAction implements Action1 {
  private final FeedBackPresenter presenter;

  private FeedBackResultAction(FeedBackPresenter presenter) {
    this.presenter = presenter;
  }

  private static Action1 instantiate(FeedBackPresenter presenter) {
    return new FeedBackResultAction(presenter);
  }

  public static Action1 create(FeedBackPresenter presenter) {
    return new FeedBackResultAction(presenter);
  }

  @Override
  public void call(Object p1) {
    // A value of any other type fails the cast before reaching the presenter.
    presenter.handleResult((ApiResult) p1);
  }
}
