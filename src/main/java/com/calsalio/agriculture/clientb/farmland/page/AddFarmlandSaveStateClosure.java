/*
 * Adapts AddFarmlandActivity's save-state handling to an AspectJ around closure: run casts the
 * activity, the out Bundle and the join point from state[0] to state[2] and calls
 * saveInstanceStateAdvice.
 */
package com.calsalio.agriculture.clientb.farmland.page;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddFarmlandSaveStateClosure extends AroundClosure {
    public AddFarmlandSaveStateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;

        AddFarmlandActivity.saveInstanceStateAdvice((AddFarmlandActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);

        return null;
    }
}
