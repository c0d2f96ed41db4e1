/*
 * One-method action the dispatcher fragments apply to each registered callback.
 */
package com.calsalio.mapmodule.lifecycle;

public interface Task {
    void doTask(OnActivityLifeCycleCallback onActivityLifeCycleCall);
}
