/*
 * Deferred destroy step for HomesteadDetailActivityG: state holds the activity and its join point,
 * and run passes both to destroyMapAdvice, which destroys the map and then the activity.
 */
package com.calsalio.agriculture.clientg.homestead.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomesteadDetailDestroyClosure extends AroundClosure {
    public HomesteadDetailDestroyClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] objArr = this.state;
        HomesteadDetailActivityG.destroyMapAdvice((HomesteadDetailActivityG) objArr[0], (JoinPoint) objArr[1]);
        return null;
    }
}
