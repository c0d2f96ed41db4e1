/*
 * Holds an AddHomesteadActivityG in slot 0 and the onActivityResult arguments in slots 1 to 3; run
 * unboxes the two codes with Conversions.intValue, replays the call with the Intent and returns
 * null.
 */
package com.calsalio.agriculture.clientg.homestead.page;

import android.content.Intent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AddHomesteadResultClosure extends AroundClosure {
    public AddHomesteadResultClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] objArr = this.state;
        ((AddHomesteadActivityG) objArr[0]).onActivityResult(Conversions.intValue(objArr[1]), Conversions.intValue(objArr[2]), (Intent) objArr[3]);
        return null;
    }
}
