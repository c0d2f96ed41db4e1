/*
 * Holds a FullImageClickListener, the clicked View and the JoinPoint in slots 0 to 2; when the
 * around advice proceeds, run ignores its arguments, passes those slots to
 * FullImageClickListener.onClickBody and returns null.
 */
package com.calsalio.agriculture.clientc.politics.page;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FullImageClickClosure extends AroundClosure {
    public FullImageClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FullImageClickListener.onClickBody((FullImageClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
