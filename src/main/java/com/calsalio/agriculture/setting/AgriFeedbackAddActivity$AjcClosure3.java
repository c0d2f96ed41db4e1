/*
 * Holds the activity, the boxed request and result codes, the result intent and the join point;
 * run unboxes both codes with Conversions.intValue and calls onActivityResult_aroundBody2 when the
 * logging advice proceeds.
 */
package com.calsalio.agriculture.setting;

import android.content.Intent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AgriFeedbackAddActivity$AjcClosure3 extends AroundClosure {
    public AgriFeedbackAddActivity$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        AgriFeedbackAddActivity.onActivityResult_aroundBody2((AgriFeedbackAddActivity) state[0], Conversions.intValue(state[1]), Conversions.intValue(state[2]), (Intent) state[3], (JoinPoint) state[4]);
        return null;
    }
}
