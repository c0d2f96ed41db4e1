/*
 * Holds the activity, the outgoing Bundle and the join point; run calls
 * onSaveInstanceState_aroundBody4 with them when the logging advice proceeds.
 */
package com.calsalio.agriculture.setting;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AgriFeedbackAddActivity$AjcClosure5 extends AroundClosure {
    public AgriFeedbackAddActivity$AjcClosure5(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        AgriFeedbackAddActivity.onSaveInstanceState_aroundBody4((AgriFeedbackAddActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
