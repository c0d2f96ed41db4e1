/*
 * Lets AspectJ around advice proceed into back handling: run ignores its argument, casts state[0]
 * to the activity and state[1] to the join point, calls ElderlyCareH5ActivityB.handleBackPress,
 * and returns null.
 */
package com.calsalio.agriculture.clientb.family.page;

import org.aspectj.lang.JoinPoint;

public class ElderlyCareH5ActivityClosure extends org.aspectj.runtime.internal.AroundClosure {
    public ElderlyCareH5ActivityClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ElderlyCareH5ActivityB.handleBackPress((ElderlyCareH5ActivityB) state[0], (JoinPoint) state[1]);
        return null;
    }
}
