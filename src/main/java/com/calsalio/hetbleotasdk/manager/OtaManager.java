/*
 * Singleton that runs registered OTA tasks one after another and forwards their events to one
 * caller listener. startUpgrade queues TYPE_PRIORITY tasks before TYPE_NORMAL ones, and
 * runNextTask posts each to a main-looper Handler that makes it current and sets this manager as
 * its callback. Each onCompleted posts the next task until none remain; then the listener is told
 * and destroy resets all state, registrations included. Progress from each task is rescaled so the
 * listener sees one 0–100 range over all tasks.
 */
package com.calsalio.hetbleotasdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.calsalio.bluetoothbase.utils.BleLog;
import com.calsalio.hetbleotasdk.callback.OtaListener;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.model.OtaType;

import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;

public class OtaManager implements OtaListener {

  private static OtaManager instance = new OtaManager();
  private static OtaTask currentTask;
  private OtaListener listener;
  private Context context;
  private final int messageDelayMs = 2000;
  /**
   * -1 before the first post, then the index of the most recently posted task; used to offset
   * progress.
   */
  private int taskIndex = -1;
  /**
   * True only while the first task is posted, so it is sent without delay; onStartUpgrade clears
   * it.
   */
  private boolean sendImmediately = false;
  /**
   * Set once the last queued task has been posted, so the next onCompleted ends the whole upgrade.
   */
  private boolean queueEmpty = false;

  private Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      // msg.what carries the task type and msg.obj the task itself.
      OtaTask task = (OtaTask) msg.obj;
      currentTask = task;
      task.setCallback(OtaManager.this);
    }
  };

  /**
   * Keyed by OtaType id.
   */
  private SparseArray<OtaTask> tasks = new SparseArray<>(2);
  private Queue<OtaTask> pendingTasks = new LinkedList<>();


  private OtaManager() {
  }

  /**
   * Trace with two tasks: taskIndex -1 sets sendImmediately, the first task is posted at once and
   * taskIndex becomes 0; after its onCompleted the second is posted 2000 ms later, taskIndex
   * becomes 1 and queueEmpty is set.
   */
  private void runNextTask() {

    if (-1 == taskIndex) {
      sendImmediately = true;
    }
    if (!pendingTasks.isEmpty()) {
      OtaTask task = pendingTasks.poll();

      final Message msg = handler.obtainMessage(task.getType(), task);
      // the first task starts at once, later ones after a delay
      if (sendImmediately) {
        handler.sendMessage(msg);
      } else {
        handler.sendMessageDelayed(msg, messageDelayMs);
      }

      BleLog.log(task.getClass().getSimpleName());

      taskIndex++;
    }
    if (pendingTasks.isEmpty()) {
      queueEmpty = true;
    }
  }

  public static OtaManager getInstance() {
    return instance;
  }

  public void cancel() {
    if (currentTask != null) {
      currentTask.cancel();
    }
    destroy();
  }

  public OtaManager setContext(Context context) {
    this.context = context;
    return this;
  }

  public boolean registerTask(OtaType type, OtaTask task) {
    Objects.requireNonNull(task, "IOtaManager  is null!");

    if (tasks.size() > 2) {
      return false;
    }

    // Only one task per getType() value can be registered, whatever OtaType is given.
    for (int i = 0; i < tasks.size(); i++) {
      OtaTask otaTask = tasks.valueAt(i);
      if (otaTask.getType() == task.getType()) {
        return false;
      }
    }

    // Uses the context from setContext, so setContext must be called before registering.
    task.init(context);
    tasks.put(type.getId(), task);

    return true;
  }

  public void destroy() {
    if (currentTask != null) {
      currentTask.destroy();
    }
    currentTask = null;
    // Drops delayed posts so no queued task is handed over after destroy.
    handler.removeCallbacksAndMessages(null);
    queueEmpty = false;
    tasks.clear();
    pendingTasks.clear();
  }

  public void configureTask(OtaType type, OtaConfig config) {

    // Throws NullPointerException for a non-null invalid config too; a config for an unregistered
    // type is ignored.
    if (config == null || !config.isValid()) {
      throw new NullPointerException("invalid config");
    }

    OtaTask task = tasks.get(type.getId());
    if (task != null) {
      task.setConfig(config);
    }
  }


  public void startUpgrade(OtaListener listener) {
    if (listener == null) {
      // With no new listener, the error is logged and reaches only a listener kept from an earlier
      // call.
      onError("OTA Callback is null!");
      return;
    }
    this.listener = listener;
    if (tasks.size() == 0) {
      onError("No task to do!");
      return;
    }


    // Two passes put priority tasks ahead of normal ones in the queue.
    for (int i = 0; i < tasks.size(); i++) {
      OtaTask task = tasks.valueAt(i);
      if (task.getType() == OtaTask.TYPE_PRIORITY) {
        pendingTasks.offer(task);
      }
    }


    for (int i = 0; i < tasks.size(); i++) {
      OtaTask task = tasks.valueAt(i);
      if (task.getType() == OtaTask.TYPE_NORMAL) {
        pendingTasks.offer(task);
      }
    }

    // Resetting makes runNextTask send the first task without delay.
    taskIndex = -1;
    runNextTask();

  }

  public void unregisterTask(OtaTask task) {

    int index = tasks.indexOfValue(task);
    if (index >= 0) {
      tasks.removeAt(index);
    }

  }

  @Override
  public void onCompleted() {
    BleLog.log("on completed");

    if (queueEmpty) {
      queueEmpty = false;
      if (listener != null) {
        listener.onCompleted();
      }
      destroy();
    } else {
      runNextTask();
    }
  }

  @Override
  public void onError(String error) {

    BleLog.log("error:" + error);
    if (listener != null) {
      listener.onError(error);
    }
  }

  @Override
  public void onMessage(String msg) {
    BleLog.log(msg);
    if (listener != null) {
      listener.onMessage(msg);
    }
  }

  @Override
  public void onProgress(int progress) {

    if (tasks.size() == 0) {
      return;
    }

    // overall progress across all registered tasks
    int total = progress / tasks.size() + taskIndex * 100 / tasks.size();

    if (listener != null) {
      listener.onProgress(total);
    }
  }

  @Override
  public void onStartUpgrade() {
    BleLog.log("start upgrade");

    // Later tasks are then posted with the 2000 ms delay.
    if (sendImmediately) {
      sendImmediately = false;
    }

    if (listener != null) {
      listener.onStartUpgrade();
    }
  }
}
