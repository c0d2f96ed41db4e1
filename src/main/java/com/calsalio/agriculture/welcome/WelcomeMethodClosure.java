/*
 * Around-advice closure whose run ignores its args, calls WelcomeActivity.handleDestroy with the
 * activity and join point held in its state array, and always returns null.
 */
package com.calsalio.agriculture.welcome;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WelcomeMethodClosure extends AroundClosure {
    public WelcomeMethodClosure(Object[] args) {
        super(args);
    }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WelcomeActivity.handleDestroy((WelcomeActivity) state[0],
                (JoinPoint)state[1]);
        return null;
    }
}
