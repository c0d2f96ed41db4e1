/*
 * Around-advice closure that unpacks the activity and join point from its captured state and runs
 * SelectCompanyActivity.onBackPressedBody with them.
 */
package com.calsalio.agriculture.login.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelectCompanyActivity$AjcClosure1 extends AroundClosure {
    public SelectCompanyActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectCompanyActivity.onBackPressedBody((SelectCompanyActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
