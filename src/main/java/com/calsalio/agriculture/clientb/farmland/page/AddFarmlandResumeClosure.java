/*
 * Adapts AddFarmlandActivity's resume handling to an AspectJ around closure: run ignores its
 * arguments, casts state[0] and state[1], and calls AddFarmlandActivity.resumeAdvice.
 */
package com.calsalio.agriculture.clientb.farmland.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddFarmlandResumeClosure extends AroundClosure {
    public AddFarmlandResumeClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;

        AddFarmlandActivity.resumeAdvice((AddFarmlandActivity) state[0], (JoinPoint) state[1]);

        return null;
    }
}
