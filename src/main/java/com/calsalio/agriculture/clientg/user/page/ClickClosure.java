/*
 * Holds a click's arguments so ClickLimitAop can run it later. run ignores its argument and reads
 * the listener, view and join point from the stored state, in that order, then calls
 * MainServiceClickListener.navigateToMain.
 */
package com.calsalio.agriculture.clientg.user.page;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickClosure extends AroundClosure {
    public ClickClosure(Object[] args) {
        super(args);
    }

    @Override public Object run(Object[] args) {
        Object[] state = this.state;
        MainServiceClickListener.navigateToMain((MainServiceClickListener) state[0],  (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
