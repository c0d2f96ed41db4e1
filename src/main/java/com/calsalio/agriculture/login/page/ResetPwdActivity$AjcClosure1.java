/*
 * Around-advice closure that unpacks the activity, clicked view and join point from its captured
 * state, in that order, and runs ResetPwdActivity.onClickBody with them.
 */
package com.calsalio.agriculture.login.page;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ResetPwdActivity$AjcClosure1 extends AroundClosure {
    public ResetPwdActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ResetPwdActivity.onClickBody((ResetPwdActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
