/*
 * Closure for the activity's onDestroy. It holds the activity and its join point and, when the
 * around advice proceeds, runs onDestroyAroundBody with them.
 */
package com.calsalio.agriculture.login.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LogoutCheckActivity$OnDestroyClosure extends AroundClosure {
    public LogoutCheckActivity$OnDestroyClosure(final Object[] state) {
        super(state);
    }

    @Override
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        LogoutCheckActivity.onDestroyAroundBody((LogoutCheckActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
