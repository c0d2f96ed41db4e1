/*
 * Closure that carries the back-button listener, the clicked view and the join point, so the
 * around advice can run the listener's click body when it proceeds.
 */
package com.calsalio.agriculture.login.page;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LogoutCheckActivity$1$OnClickClosure extends AroundClosure {
    public LogoutCheckActivity$1$OnClickClosure(final Object[] state) {
        super(state);
    }

    @Override
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        LogoutCheckActivity$1.onClickAroundBody((LogoutCheckActivity$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
