/*
 * AspectJ around closure for HomesteadDetailActivity.onSaveInstanceState: run reads the activity,
 * the Bundle and the join point from slots 0, 1 and 2 of its constructor state and calls
 * aroundOnSaveInstanceState.
 */
package com.calsalio.agriculture.clientb.homestead.page;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomesteadDetailSaveStateClosure extends AroundClosure {
    public HomesteadDetailSaveStateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] state) {
        Object[] state2 = this.state;
        HomesteadDetailActivity.aroundOnSaveInstanceState((HomesteadDetailActivity)
                state2[0], (Bundle) state2[1], (JoinPoint) state2[2]); return null;
    }
}
