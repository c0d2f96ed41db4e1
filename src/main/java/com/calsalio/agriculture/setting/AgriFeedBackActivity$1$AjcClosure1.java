/*
 * Closure that ClickLimitAop's around advice runs to execute the real add-button click body: it
 * unpacks the listener, the clicked view and the join point from its state array and passes them
 * to onClick_aroundBody0.
 */
package com.calsalio.agriculture.setting;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AgriFeedBackActivity$1$AjcClosure1 extends AroundClosure {
    public AgriFeedBackActivity$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        View v = (View) state[1];
        AgriFeedBackActivity$1.onClick_aroundBody0((AgriFeedBackActivity$1) state[0], v, (JoinPoint) state[2]);
        return null;
    }
}
