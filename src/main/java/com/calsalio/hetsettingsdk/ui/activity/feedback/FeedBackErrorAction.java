/*
 * RxJava error callback that casts each emitted value to Throwable and passes it to the feedback
 * presenter's handleError, keeping only the presenter reference.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

final class FeedBackErrorAction implements Action1 {
  private final FeedBackPresenter presenter;

  private FeedBackErrorAction(FeedBackPresenter presenter) {
    this.presenter = presenter;
  }

  private static Action1 instantiate(FeedBackPresenter presenter) {
    return new FeedBackErrorAction(presenter);
  }

  public static Action1 create(FeedBackPresenter presenter) {
    return new FeedBackErrorAction(presenter);
  }

  @Override
  public void call(Object p1) {
    // A value that is not a Throwable fails the cast before the presenter is called.
    presenter.handleError((Throwable) p1);
  }
}
