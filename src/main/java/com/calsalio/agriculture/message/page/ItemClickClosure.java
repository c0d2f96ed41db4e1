/*
 * Carries the arguments of one warning-list click into the ClickLimitAop around advice and, when
 * the advice proceeds, runs the real click handler.
 */
package com.calsalio.agriculture.message.page;

import android.view.View;

import com.calsalio.agriculture.message.bean.WarningBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Runs the actual item click once the around advice proceeds.
 */
public class ItemClickClosure extends AroundClosure {
    public ItemClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // state holds, in order, the listener, the view, the bean, the boxed position and the join
        // point, as packed in ItemClickListener.onItemClick. Changing the order on either side
        // breaks these casts.
        Object[] state = this.state;
        ItemClickListener.dispatchItemClick((ItemClickListener) state[0], (View) state[1], (WarningBean) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        // The click handler returns void, so the advice gets null back.
        return null;
    }
}
