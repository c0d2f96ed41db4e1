/*
 * Uses the same five-slot layout as ItemClickClosure (listener, view, item, boxed position,
 * JoinPoint) and likewise unboxes slot 3, calls NewsListItemClickListener.handleItemClick when the
 * advice proceeds, and returns null.
 */
package com.calsalio.agriculture.clientc.politics.page;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class NoticeItemClickClosure extends AroundClosure {
    public NoticeItemClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NewsListItemClickListener.handleItemClick((NewsListItemClickListener) state[0], (View) state[1], state[2],
                Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
