/*
 * Carries a submit click into ClickLimitAop's around advice. run ignores its argument and calls
 * UpdatePwdActivity.onClickBody with state entries 0, 1 and 2 as the activity, the View and the
 * JoinPoint.
 */
package com.calsalio.agriculture.login.page;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SubmitClosure extends AroundClosure {
    public SubmitClosure(Object[] args) {
       super(args);
    }

    @Override
    public Object run(Object[] args) {
        UpdatePwdActivity.onClickBody((UpdatePwdActivity) this.state[0],
                (View) this.state[1],
                (JoinPoint) this.state[2]);
        return null;
    }
}
