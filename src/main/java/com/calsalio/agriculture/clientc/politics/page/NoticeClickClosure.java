/*
 * Holds a NoticeCivilizationListActivity, the clicked View and the JoinPoint in slots 0 to 2; when
 * the around advice proceeds, run ignores its arguments, calls
 * NoticeCivilizationListActivity.onClickBody with them and returns null.
 */
package com.calsalio.agriculture.clientc.politics.page;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NoticeClickClosure extends AroundClosure {
    public NoticeClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NoticeCivilizationListActivity.onClickBody((NoticeCivilizationListActivity) state[0], (View) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
