/*
 * Click listener that forwards each click, together with the clicked view, to the detail
 * activity's top-layout handler; only the activity reference is kept.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.view.View;

final class DetailInitClickListener implements View.OnClickListener {
  private final FeedbackDetailActivity activity;

  private DetailInitClickListener(FeedbackDetailActivity activity) {
    this.activity = activity;
  }

  private static View.OnClickListener instantiate(FeedbackDetailActivity activity) {
    return new DetailInitClickListener(activity);
  }

  public static View.OnClickListener create(FeedbackDetailActivity activity) {
    return new DetailInitClickListener(activity);
  }

  @Override
  public void onClick(
      View p1) {
    // The clicked view is passed on unchanged, so the activity sees which view fired.
    activity.onTopLayoutClick(p1);
  }
}
