package com.calsalio.agriculture.clientb.family.page;

import android.content.Intent;

import org.aspectj.lang.JoinPoint;

/**
 * state[1] and state[2] are unboxed to the request and result codes (ints) before being passed on. state[3] is the Intent and state[4] the join point.
 */
public class ElderlyCareH5ActivityIntentClosure extends org.aspectj.runtime.internal.AroundClosure {
    public ElderlyCareH5ActivityIntentClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ElderlyCareH5ActivityB.handleActivityResult((ElderlyCareH5ActivityB) state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), org.aspectj.runtime.internal.Conversions.intValue(state[2]), (Intent) state[3], (JoinPoint) state[4]);
        return null;
    }
}
