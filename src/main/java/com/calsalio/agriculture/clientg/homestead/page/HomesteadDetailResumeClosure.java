/*
 * Deferred resume step for HomesteadDetailActivityG: state holds the activity and its join point,
 * and run passes both to resumeMapAdvice, which resumes the activity and then the map.
 */
package com.calsalio.agriculture.clientg.homestead.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomesteadDetailResumeClosure extends AroundClosure {
    public HomesteadDetailResumeClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] objArr = this.state;
        HomesteadDetailActivityG.resumeMapAdvice((HomesteadDetailActivityG) objArr[0], (JoinPoint) objArr[1]);
        return null;
    }
}
