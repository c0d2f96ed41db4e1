/*
 * Radio-group listener that forwards each checked-state change, with the group and the id of the
 * newly checked button, to the add-feedback activity's question-type handler.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.widget.RadioGroup;

final class QuestionTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
  private final FeedbackAddActivity activity;

  private QuestionTypeCheckedListener(FeedbackAddActivity activity) {
    this.activity = activity;
  }

  private static RadioGroup.OnCheckedChangeListener instantiate(FeedbackAddActivity activity) {
    return new QuestionTypeCheckedListener(activity);
  }

  public static RadioGroup.OnCheckedChangeListener create(FeedbackAddActivity activity) {
    return new QuestionTypeCheckedListener(activity);
  }

  @Override
  public void onCheckedChanged(
      RadioGroup p1, int p2) {
    // p2 is the newly checked button's id; RadioGroup reports -1 when the selection is cleared,
    // and that value is forwarded as is.
    activity.onQuestionTypeChecked(p1, p2);
  }
}
