/*
 * Holds a FullImageActivity, its saved-state Bundle and the JoinPoint in slots 0 to 2; when the
 * around advice proceeds, run ignores its arguments, hands them to FullImageActivity.onCreateBody
 * and returns null.
 */
package com.calsalio.agriculture.clientc.politics.page;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FullImageCreateClosure extends AroundClosure {
    public FullImageCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FullImageActivity.onCreateBody((FullImageActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
