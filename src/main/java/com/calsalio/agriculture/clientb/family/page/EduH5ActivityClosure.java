/*
 * Lets AspectJ around advice proceed into the back action: run ignores its argument and passes the
 * stored activity and join point to EduH5ActivityB.goBackOrFinish, returning null.
 */
package com.calsalio.agriculture.clientb.family.page;

import org.aspectj.lang.JoinPoint;

public class EduH5ActivityClosure extends org.aspectj.runtime.internal.AroundClosure {
    public EduH5ActivityClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        EduH5ActivityB.goBackOrFinish((EduH5ActivityB) state[0], (JoinPoint) state[1]);
        return null;
    }
}
