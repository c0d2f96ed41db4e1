/*
 * Click listener that holds a bottom dialog and, on each click, calls the add-feedback activity's
 * static dismissDialog with that dialog and the clicked view, so no activity reference is kept.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.view.View;

import com.calsalio.ui.sdk.CommonBottomDialog;

final class QuestionTypeDialogClickListener implements View.OnClickListener {
  /**
   * Captured at creation; the same dialog is passed on every click.
   */
  private final CommonBottomDialog dialog;

  private QuestionTypeDialogClickListener(CommonBottomDialog dialog) {
    this.dialog = dialog;
  }

  private static View.OnClickListener instantiate(CommonBottomDialog dialog) {
    return new QuestionTypeDialogClickListener(dialog);
  }

  public static View.OnClickListener create(CommonBottomDialog dialog) {
    return new QuestionTypeDialogClickListener(dialog);
  }

  @Override
  public void onClick(
      View p1) {
    FeedbackAddActivity.dismissDialog(dialog, p1);
  }
}
