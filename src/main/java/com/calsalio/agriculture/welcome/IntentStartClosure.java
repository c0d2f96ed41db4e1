/*
 * Around-advice closure whose run ignores its args and replays
 * WelcomeActivity.handleActivityResult from the captured state array, returning null.
 */
package com.calsalio.agriculture.welcome;

import android.content.Intent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class IntentStartClosure extends AroundClosure {
    public IntentStartClosure(Object[] args) {
        super(args);
    }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The indices are fixed: activity, two boxed longs unboxed by Conversions, the Intent,
        // then the join point.
        WelcomeActivity.handleActivityResult((WelcomeActivity) state[0], Conversions.longValue(state[1]), Conversions.longValue(state[2]),
                (Intent) state[3],(JoinPoint)state[4]);
        return null;
    }
}
