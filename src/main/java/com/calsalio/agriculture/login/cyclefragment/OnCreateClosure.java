/*
 * Around-advice closure for AppCycleFragment.onCreate; run ignores its argument and reads the
 * state array given at construction.
 */
package com.calsalio.agriculture.login.cyclefragment;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateClosure extends AroundClosure {

    public OnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts assume the layout fragment, Bundle, JoinPoint built in onCreate.
        AppCycleFragment.adviceOnCreate((AppCycleFragment) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
