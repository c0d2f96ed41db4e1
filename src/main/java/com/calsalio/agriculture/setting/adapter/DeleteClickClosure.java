/*
 * Carries the arguments of a delete click so the click-limit aspect can run the real handling
 * later. Its run method unpacks the stored state into the listener, the view and the join point,
 * then calls onClick_aroundBody0.
 */
package com.calsalio.agriculture.setting.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteClickClosure extends AroundClosure {
    public DeleteClickClosure(Object[] args) {
            super(args);
        }

    @Override
    public Object run(Object[] args) {

        Object[] state = this.state;
        DeleteClickListener.onClick_aroundBody0((DeleteClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
