/*
 * Click listener for the question-type bottom dialog: each click hands the dialog and the clicked
 * view to the add-feedback activity's confirmQuestionType. Both references are captured at
 * creation, so one instance serves a single dialog.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.view.View;

import com.calsalio.ui.sdk.CommonBottomDialog;

final class QuestionTypeDialogItemClickListener implements View.OnClickListener {
  private final FeedbackAddActivity activity;

  private final CommonBottomDialog dialog;

  private QuestionTypeDialogItemClickListener(FeedbackAddActivity activity,
      CommonBottomDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  private static View.OnClickListener instantiate(FeedbackAddActivity activity,
      CommonBottomDialog dialog) {
    return new QuestionTypeDialogItemClickListener(activity, dialog);
  }

  public static View.OnClickListener create(FeedbackAddActivity activity,
      CommonBottomDialog dialog) {
    return new QuestionTypeDialogItemClickListener(activity, dialog);
  }

  @Override
  public void onClick(
      View p1) {
    // The dialog is passed on rather than handled here, leaving any dismissal to the activity's
    // method.
    activity.confirmQuestionType(dialog, p1);
  }
}
