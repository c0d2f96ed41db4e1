/*
 * Lets AspectJ's around advice carry on with onStop. run ignores its argument array and passes the
 * fragment and join point held in the state array to AppCycleFragment.adviceOnStop, then always
 * returns null.
 */
package com.calsalio.agriculture.login.cyclefragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for onStop. The state holds the fragment at index 0 and the join point at index
 * 1.
 */
public class OnStopClosure extends AroundClosure {

    public OnStopClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AppCycleFragment.adviceOnStop((AppCycleFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
