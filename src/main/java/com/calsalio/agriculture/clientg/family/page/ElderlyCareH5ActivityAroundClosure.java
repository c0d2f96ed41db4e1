/*
 * An AspectJ around-advice closure: when the advice proceeds, run takes the target activity and
 * join point captured in state and passes them to ElderlyCareH5ActivityG.handleBackPressed, and
 * returns null.
 */
package com.calsalio.agriculture.clientg.family.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ElderlyCareH5ActivityAroundClosure extends AroundClosure {

    public ElderlyCareH5ActivityAroundClosure(java.lang.Object[] args) { super(args); }

    @Override
    public java.lang.Object run(java.lang.Object[] args) {
        java.lang.Object[] state = this.state;
        ElderlyCareH5ActivityG.handleBackPressed((ElderlyCareH5ActivityG) state[0], (JoinPoint) state[1]); return null;
    }
}
