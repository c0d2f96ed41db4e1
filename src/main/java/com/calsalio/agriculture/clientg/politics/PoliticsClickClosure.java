/*
 * Holds the arguments captured at a click so ClickLimitAop can later run
 * PoliticsFragmentG.handleItemClick. run ignores its parameter and unpacks the stored state as
 * fragment, view, item, position and join point.
 */
package com.calsalio.agriculture.clientg.politics;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PoliticsClickClosure extends AroundClosure {

    public PoliticsClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PoliticsFragmentG.handleItemClick((PoliticsFragmentG) state[0], (View) state[1], state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
