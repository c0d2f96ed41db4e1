/*
 * Two private helpers do all the work. log writes a debug line naming the kind, the owning class
 * and the method. timed proceeds with the join point and logs how long it took. The public advice
 * methods are thin aliases that differ only in which helper they call and which kind label they
 * pass: "activity", "fragment", "method" or "destroy".
 */
package com.calsalio.agriculture.aop;

import android.os.SystemClock;
import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Logging aspect woven into the lifecycle methods of activities and fragments: the before-advice logs
 * which method of which class runs, the around-advice runs the original body and logs how long it took.
 * One instance serves the whole app (aspectOf and getInstance hand out the same one).
 */
public class ActivityAndFragmentLogAop {

    private static final String TAG = "LifecycleLog";
    /**
     * Created eagerly with the class, so both accessors return the same object without locking.
     */
    private static final ActivityAndFragmentLogAop INSTANCE = new ActivityAndFragmentLogAop();

    /**
     * AspectJ's woven code obtains singleton aspects through aspectOf.
     */
    public static ActivityAndFragmentLogAop aspectOf() {
        return INSTANCE;
    }

    public static ActivityAndFragmentLogAop getInstance() {
        return INSTANCE;
    }

    private void log(String kind, JoinPoint joinPoint) {
        if (joinPoint == null) {
            return;
        }
        // getThis is null at static join points, so the declaring type name is used there, and "?"
        // when even the signature is missing. A typical line reads "activity
        // MainActivity.onCreate".
        Object target = joinPoint.getThis();
        String owner = target != null ? target.getClass().getSimpleName()
                : (joinPoint.getSignature() != null ? joinPoint.getSignature().getDeclaringTypeName() : "?");
        String method = joinPoint.getSignature() != null ? joinPoint.getSignature().getName() : "?";
        Log.d(TAG, kind + " " + owner + "." + method);
    }

    private Object timed(String kind, ProceedingJoinPoint joinPoint) throws Throwable {
        // elapsedRealtime is monotonic, so the measured cost ignores wall-clock changes.
        long start = SystemClock.elapsedRealtime();
        try {
            // The body's return value and any exception pass through unchanged.
            return joinPoint.proceed();
        } finally {
            long cost = SystemClock.elapsedRealtime() - start;
            // Without a signature the call still runs, but nothing is logged; the cost is logged
            // even when the body throws.
            if (joinPoint.getSignature() != null) {
                Log.d(TAG, kind + " " + joinPoint.getSignature().toShortString() + " cost " + cost + "ms");
            }
        }
    }

    /**
     * Before-advice aliases: the activity ones log with kind "activity" and the fragment ones with
     * "fragment".
     */
    public void beforeActivityMethod(JoinPoint joinPoint) {
        log("activity", joinPoint);
    }

    public void beforeLifecycle(JoinPoint joinPoint) {
        log("activity", joinPoint);
    }

    public void beforeFragmentLifecycle(JoinPoint joinPoint) {
        log("fragment", joinPoint);
    }

    public void beforeV4FragmentLifecycle(JoinPoint joinPoint) {
        log("fragment", joinPoint);
    }

    public void beforeCompatFragmentMethod(JoinPoint joinPoint) {
        log("fragment", joinPoint);
    }

    /**
     * Generic before-advice for other methods, labelled "method".
     */
    public void logBefore(JoinPoint joinPoint) {
        log("method", joinPoint);
    }

    public void beforeExecution(JoinPoint joinPoint) {
        log("method", joinPoint);
    }

    /**
     * Destroy before-advice, labelled "destroy".
     */
    public void beforeDestroy(JoinPoint joinPoint) {
        log("destroy", joinPoint);
    }

    public void beforeOnDestroy(JoinPoint joinPoint) {
        log("destroy", joinPoint);
    }

    /**
     * Around-advice aliases; each times the call under its own label.
     */
    public Object aroundLifecycle(ProceedingJoinPoint joinPoint) throws Throwable {
        return timed("activity", joinPoint);
    }

    public Object measureLifecycleTime(ProceedingJoinPoint joinPoint) throws Throwable {
        return timed("activity", joinPoint);
    }

    public Object aroundFragmentLifecycle(ProceedingJoinPoint joinPoint) throws Throwable {
        return timed("fragment", joinPoint);
    }

    public Object aroundExecution(ProceedingJoinPoint joinPoint) throws Throwable {
        return timed("method", joinPoint);
    }

    public Object aroundDestroy(ProceedingJoinPoint joinPoint) throws Throwable {
        return timed("destroy", joinPoint);
    }

    public Object aroundOnDestroy(ProceedingJoinPoint joinPoint) throws Throwable {
        return timed("destroy", joinPoint);
    }

    public Object logAround(ProceedingJoinPoint joinPoint) throws Throwable {
        return timed("method", joinPoint);
    }
}
