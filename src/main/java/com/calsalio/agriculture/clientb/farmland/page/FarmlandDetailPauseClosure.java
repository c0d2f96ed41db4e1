package com.calsalio.agriculture.clientb.farmland.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs FarmlandDetailActivity.adviceOnPause; the state order has to match the array built in
 * onPause.
 */
public class FarmlandDetailPauseClosure extends AroundClosure {
    public FarmlandDetailPauseClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;

        FarmlandDetailActivity.adviceOnPause((FarmlandDetailActivity) state[0], (JoinPoint) state[1]);

        return null;
    }
}
