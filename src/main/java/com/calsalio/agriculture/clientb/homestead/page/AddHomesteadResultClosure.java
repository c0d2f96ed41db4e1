/*
 * Replays AddHomesteadActivity.onActivityResult from the state stored at construction: slot 0 is
 * the activity, slots 1 and 2 are the boxed codes narrowed to int through Conversions.longValue,
 * and slot 3 is the Intent.
 */
package com.calsalio.agriculture.clientb.homestead.page;

import android.content.Intent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AddHomesteadResultClosure extends AroundClosure {
    public AddHomesteadResultClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] state) {
        Object[] state2 = this.state;
        ((AddHomesteadActivity) state2[0]).onActivityResult((int) Conversions.longValue(state2[1]), (int) Conversions.longValue(state2[2]), (Intent) state2[3]); return null;
    }
}
