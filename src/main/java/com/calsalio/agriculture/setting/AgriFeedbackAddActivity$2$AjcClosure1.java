/*
 * Holds the submit listener, the clicked view and the join point in its state array; when the
 * advice proceeds, run unpacks them in that order and calls the listener's real click body.
 */
package com.calsalio.agriculture.setting;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AgriFeedbackAddActivity$2$AjcClosure1 extends AroundClosure {
    public AgriFeedbackAddActivity$2$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        AgriFeedbackAddActivity$2.onClick_aroundBody0((AgriFeedbackAddActivity$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
