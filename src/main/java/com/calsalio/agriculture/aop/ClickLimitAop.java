/*
 * Around advice whose four public entry points all call limitClick. The key is the clicked view
 * found by clickedView. The time of the last accepted click per key is kept in one shared weak
 * map.
 */
package com.calsalio.agriculture.aop;

import android.os.SystemClock;
import android.view.View;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Click aspect: a click on the same view within {@link #LIMIT_MS} of the last one that went through
 * is dropped, so a double tap does not open a screen or send a request twice.
 */
public class ClickLimitAop {

    static final long LIMIT_MS = 500;
    private static final ClickLimitAop INSTANCE = new ClickLimitAop();

    /**
     * Weak keys let an entry disappear once its view is garbage collected; the map has no
     * synchronization of its own.
     */
    private final Map<Object, Long> lastClicks = new WeakHashMap<>();

    public static ClickLimitAop aspectOf() {
        return INSTANCE;
    }

    public static ClickLimitAop getInstance() {
        return INSTANCE;
    }

    public Object limitClick(ProceedingJoinPoint joinPoint) throws Throwable {
        Object key = clickedView(joinPoint);
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(key);
        // A dropped click returns null and leaves the stored time alone, so the window counts from
        // the last accepted click. For example, with clicks at 1000, 1300 and 1600 ms, 1300 is
        // dropped (300 < 500) and 1600 passes (600 since 1000).
        if (last != null && now - last < LIMIT_MS) {
            return null;
        }
        // The time is stored before proceeding, so a handler that throws still counts as a click.
        lastClicks.put(key, now);
        return joinPoint.proceed();
    }

    public Object limitClickAround(ProceedingJoinPoint joinPoint) throws Throwable {
        return limitClick(joinPoint);
    }

    public Object aroundClick(ProceedingJoinPoint joinPoint) throws Throwable {
        return limitClick(joinPoint);
    }

    public Object aroundOnClick(ProceedingJoinPoint joinPoint) throws Throwable {
        return limitClick(joinPoint);
    }

    /** The clicked view (the first View argument), else the join point's target. */
    private static Object clickedView(ProceedingJoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof View) {
                    return arg;
                }
            }
        }
        Object target = joinPoint.getThis();
        // Static handlers with no View argument all share the class as their key, so they throttle
        // one another.
        return target != null ? target : ClickLimitAop.class;
    }
}
