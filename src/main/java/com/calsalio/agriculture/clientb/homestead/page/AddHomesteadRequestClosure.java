/*
 * Wraps a call to AddHomesteadActivity.onDestroy as an AspectJ around closure: run takes the
 * activity from slot 0 of the state stored at construction, ignores its own argument, and returns
 * null.
 */
package com.calsalio.agriculture.clientb.homestead.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddHomesteadRequestClosure extends AroundClosure {
    public AddHomesteadRequestClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] state) {
        Object[] state2 = this.state;
        ((AddHomesteadActivity) state2[0]).onDestroy(); return null;
    }
}
