package com.calsalio.agriculture.clientb.farmland.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs FarmlandDetailActivity.adviceOnDestroy; the state order has to match the array built in
 * onDestroy.
 */
public class FarmlandDetailDestroyClosure extends AroundClosure {
    public FarmlandDetailDestroyClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;

        FarmlandDetailActivity.adviceOnDestroy((FarmlandDetailActivity) state[0], (JoinPoint) state[1]);

        return null;
    }
}
