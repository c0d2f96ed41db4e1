package com.calsalio.agriculture.clientb.farmland.page;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs adviceOnSaveInstanceState; the state is activity, Bundle, join point, exactly as built in
 * onSaveInstanceState.
 */
public class FarmlandDetailSaveStateClosure extends AroundClosure {
    public FarmlandDetailSaveStateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;

        FarmlandDetailActivity.adviceOnSaveInstanceState((FarmlandDetailActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);

        return null;
    }
}
