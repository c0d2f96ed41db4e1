/*
 * Wraps a NewsListFragment, the clicked View and its JoinPoint in a three-slot state array; when
 * the click advice proceeds, run ignores its own arguments and calls
 * NewsListFragment.handleRefreshClick with those slots, then returns null.
 */
package com.calsalio.agriculture.clientc.politics.page;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickClosure extends AroundClosure {
    public ClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NewsListFragment.handleRefreshClick((NewsListFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
