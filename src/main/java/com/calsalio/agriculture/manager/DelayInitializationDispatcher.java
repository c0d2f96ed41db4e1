/*
 * Runs queued start-up tasks one at a time whenever the calling thread's message queue goes idle.
 * start registers a single idle handler on the current Looper's queue. Each idle pass runs one
 * task, and the handler stays registered while tasks remain. When the queue empties it clears the
 * dispatching flag, so a later start can register the handler again.
 */
package com.calsalio.agriculture.manager;

import android.os.Looper;
import android.os.MessageQueue;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

public class DelayInitializationDispatcher {
    private final AtomicBoolean dispatching = new AtomicBoolean(false);
    private final Queue<Runnable> tasks = new LinkedList<>();
    private final MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            Runnable task = tasks.poll();
            if(task == null){
                // Returning false removes the handler from the MessageQueue; returning true keeps
                // it for the next idle pass.
                return false;
            }
            task.run();
            boolean keep = !tasks.isEmpty();
            if (!keep) {
                dispatching.set(false);
            }
            return keep;
        }
    };

    public static DelayInitializationDispatcher getInstance(){
        return SingleInstance.instance;
    }

    public DelayInitializationDispatcher addTask(@NonNull Runnable task){
        tasks.add(task);
        return this;
    }

    public DelayInitializationDispatcher start(){
        // The flag prevents adding the same idle handler twice while dispatch is in progress.
        // Tasks added during that time are picked up by the running handler.
        if(!dispatching.get()){
            if(!tasks.isEmpty()){
                dispatching.set(true);
                // Looper.myQueue() belongs to the calling thread, so start needs a thread with a
                // prepared Looper, and the tasks run on that thread.
                Looper.myQueue().addIdleHandler(idleHandler);
            }
        }
        return this;
    }

    private static class SingleInstance{
        private static final DelayInitializationDispatcher instance=new DelayInitializationDispatcher();
    }

    private DelayInitializationDispatcher(){

    }
}
