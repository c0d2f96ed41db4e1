/*
 * Holds an AddHomesteadActivityG in slot 0 and a Bundle in slot 1; run calls the activity's
 * onSaveInstanceState with that Bundle and returns null.
 */
package com.calsalio.agriculture.clientg.homestead.page;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddHomesteadSaveStateClosure extends AroundClosure {
    public AddHomesteadSaveStateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] objArr = this.state;
        ((AddHomesteadActivityG) objArr[0]).onSaveInstanceState((Bundle) objArr[1]);
        return null;
    }
}
