/*
 * Wraps the state captured for one click so that ClickLimitAop can run the real handler later; run
 * ignores its arguments and unpacks the listener, view and join point by position.
 */
package com.calsalio.agriculture.clientb.user.page;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickJoinPointClosure extends AroundClosure {
    public ClickJoinPointClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainServiceClickListener.openMainService((MainServiceClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
