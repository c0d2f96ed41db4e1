/*
 * Around-advice closure for AppCycleFragment.onPause; run ignores its argument and passes the
 * stored fragment and join point to adviceOnPause.
 */
package com.calsalio.agriculture.login.cyclefragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnPauseClosure extends AroundClosure {

    public OnPauseClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AppCycleFragment.adviceOnPause((AppCycleFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
