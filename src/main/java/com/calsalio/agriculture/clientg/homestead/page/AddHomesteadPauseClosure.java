/*
 * Holds an AddHomesteadActivityG in state slot 0 so an aspect can run the call later; run calls
 * that activity's onDestroy and returns null.
 */
package com.calsalio.agriculture.clientg.homestead.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddHomesteadPauseClosure extends AroundClosure {
    public AddHomesteadPauseClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] objArr = this.state;
        ((AddHomesteadActivityG) objArr[0]).onDestroy();
        return null;
    }
}
