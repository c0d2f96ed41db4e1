/*
 * AspectJ around closure for HomesteadDetailActivity.onResume: run reads the activity and the join
 * point from slots 0 and 1 of its constructor state and calls aroundOnResume.
 */
package com.calsalio.agriculture.clientb.homestead.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomesteadDetailResumeClosure extends AroundClosure {
    public HomesteadDetailResumeClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] state) {
        Object[] state2 = this.state;
        HomesteadDetailActivity.aroundOnResume((HomesteadDetailActivity)
                state2[0], (JoinPoint) state2[1]); return null;
    }
}
