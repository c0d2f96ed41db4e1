/*
 * AspectJ around-advice closure: run takes the activity and join point held in state, in that
 * order, and passes them to ElderlyCareH5Activity.handleBackPressed, always returning null.
 */
package com.calsalio.agriculture.clientc.family.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ElderlyCareH5Closure extends AroundClosure {
    public ElderlyCareH5Closure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ElderlyCareH5Activity.handleBackPressed((ElderlyCareH5Activity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
