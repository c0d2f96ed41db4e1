/*
 * Closure for the activity's own clicks. It holds the activity, the clicked view and the join
 * point, and its run calls onClickAroundBody with them in that order.
 */
package com.calsalio.agriculture.login.page;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LogoutCheckActivity$OnClickClosure extends AroundClosure {
    public LogoutCheckActivity$OnClickClosure(final Object[] state) {
        super(state);
    }

    @Override
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        LogoutCheckActivity.onClickAroundBody((LogoutCheckActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
