/*
 * Around-advice closure for AppCycleFragment.onDestroy; run ignores its argument and passes the
 * stored fragment and join point to adviceOnDestroy.
 */
package com.calsalio.agriculture.login.cyclefragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnDestroyClosure extends AroundClosure {

    public OnDestroyClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AppCycleFragment.adviceOnDestroy((AppCycleFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
