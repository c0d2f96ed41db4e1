/*
 * Runnable that, each time it runs, asks the held LoadListener to load more replies, so that work
 * can be posted for later execution.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

final class DetailDismissRunnable implements Runnable {
  private final LoadListener task;

  private DetailDismissRunnable(LoadListener task) {
    this.task = task;
  }

  private static Runnable instantiate(LoadListener task) {
    return new DetailDismissRunnable(task);
  }

  public static Runnable create(LoadListener task) {
    return new DetailDismissRunnable(task);
  }

  @Override
  public void run() {
    // Runs on whichever thread executes this Runnable, and nothing is kept between runs.
    task.loadMoreReplies();
  }
}
