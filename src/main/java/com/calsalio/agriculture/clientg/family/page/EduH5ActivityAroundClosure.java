/*
 * An AspectJ around-advice closure: when the advice proceeds, run takes the target activity and
 * join point captured in state and passes them to EduH5ActivityG.navigateBackOrExit.
 */
package com.calsalio.agriculture.clientg.family.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EduH5ActivityAroundClosure extends AroundClosure {

    public EduH5ActivityAroundClosure(java.lang.Object[] args) { super(args); }

    @Override
    public java.lang.Object run(java.lang.Object[] args) {
        java.lang.Object[] state = this.state;
        EduH5ActivityG.navigateBackOrExit((EduH5ActivityG) state[0], (JoinPoint) state[1]); return null;
    }
}
