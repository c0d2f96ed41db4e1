/*
 * Around-advice closure for EmergencyCallActivity. run ignores its arguments, passes stored
 * state[0] as the activity and state[1] as the join point to finishWithPhoneResult, and returns
 * null.
 */
package com.calsalio.agriculture.clientc.user.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EmergencyCallActivityClosure extends AroundClosure {
    public EmergencyCallActivityClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        EmergencyCallActivity.finishWithPhoneResult((EmergencyCallActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
