/*
 * Defines an AspectJ around-closure: run takes the stored state array, casts slot 0 to
 * EduH5Activity and slot 1 to the JoinPoint, passes both to EduH5Activity.handleBackPress, and
 * returns null.
 */
package com.calsalio.agriculture.clientc.family.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EduH5ActivityClosure extends AroundClosure {
    public EduH5ActivityClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        EduH5Activity.handleBackPress((EduH5Activity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
