/*
 * Around-advice closure for AppCycleFragment.onStart; run ignores its argument and passes the
 * stored fragment and join point to adviceOnStart.
 */
package com.calsalio.agriculture.login.cyclefragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnStartClosure extends AroundClosure {

    public OnStartClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AppCycleFragment.adviceOnStart((AppCycleFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
