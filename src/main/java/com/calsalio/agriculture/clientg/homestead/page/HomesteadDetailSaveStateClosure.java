/*
 * Deferred save step: state holds the activity, the outState Bundle and the join point, in the
 * order onSaveInstanceState builds them, and run forwards all three to saveStateMapAdvice.
 */
package com.calsalio.agriculture.clientg.homestead.page;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomesteadDetailSaveStateClosure extends AroundClosure {
    public HomesteadDetailSaveStateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] objArr = this.state;
        HomesteadDetailActivityG.saveStateMapAdvice((HomesteadDetailActivityG) objArr[0], (Bundle) objArr[1], (JoinPoint) objArr[2]);
        return null;
    }
}
