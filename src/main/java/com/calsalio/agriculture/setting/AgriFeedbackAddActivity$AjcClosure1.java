/*
 * Holds the activity, the clicked view and the join point; when ClickLimitAop's advice proceeds,
 * run calls the activity's static click body onClick_aroundBody0 with them.
 */
package com.calsalio.agriculture.setting;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AgriFeedbackAddActivity$AjcClosure1 extends AroundClosure {
    public AgriFeedbackAddActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        AgriFeedbackAddActivity.onClick_aroundBody0((AgriFeedbackAddActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
