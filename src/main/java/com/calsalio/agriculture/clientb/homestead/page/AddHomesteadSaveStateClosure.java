/*
 * Wraps AddHomesteadActivity.onSaveInstanceState for AspectJ around advice: run reads the activity
 * from slot 0 and the Bundle from slot 1 of the stored state, then returns null.
 */
package com.calsalio.agriculture.clientb.homestead.page;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddHomesteadSaveStateClosure extends AroundClosure {
    public AddHomesteadSaveStateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] state) {
        Object[] state2 = this.state;
        ((AddHomesteadActivity) state2[0]).onSaveInstanceState((Bundle) state2[1]); return null;
    }
}
