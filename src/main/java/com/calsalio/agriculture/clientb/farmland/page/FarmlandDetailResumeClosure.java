package com.calsalio.agriculture.clientb.farmland.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs FarmlandDetailActivity.adviceOnResume; the state order has to match the array built in
 * onResume.
 */
public class FarmlandDetailResumeClosure extends AroundClosure {
    public FarmlandDetailResumeClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;

        FarmlandDetailActivity.adviceOnResume((FarmlandDetailActivity) state[0], (JoinPoint) state[1]);

        return null;
    }
}
