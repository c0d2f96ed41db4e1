/*
 * Adapts AddFarmlandActivity's activity-result handling to an AspectJ around closure: run reads
 * the activity, request code, result code, Intent and join point from state[0] through state[4]
 * and calls activityResultAdvice.
 */
package com.calsalio.agriculture.clientb.farmland.page;

import android.content.Intent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AddFarmlandResultClosure extends AroundClosure {

    public AddFarmlandResultClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;

        // Conversions.intValue unboxes the two codes, which the state array can only hold as
        // Integer objects.
        AddFarmlandActivity.activityResultAdvice((AddFarmlandActivity) state[0], Conversions.intValue(state[1]), Conversions.intValue(state[2]), (Intent) state[3], (JoinPoint) state[4]);

        return null;
    }
}
