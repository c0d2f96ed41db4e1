/*
 * Wraps a back-button click for AspectJ around advice. The state array holds the
 * BackClickListener, the clicked View and the JoinPoint, in that order, and run ignores its
 * argument and replays BackClickListener.onClickBody with them.
 */
package com.calsalio.agriculture.login.page;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BackClickClosure extends AroundClosure {
    public  BackClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        BackClickListener.onClickBody((BackClickListener) this.state[0],
                (View) this.state[1],
                (JoinPoint) this.state[2]);
        return null;
    }
}
