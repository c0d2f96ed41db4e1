/*
 * Closure that the click-limiting aspect runs to execute the real feedback-item click body,
 * unpacking the listener, view, item, position and join point from its state array.
 */
package com.calsalio.agriculture.setting;

import android.view.View;

import com.calsalio.hetsettingsdk.bean.FeedbackBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AgriFeedBackActivity$3$AjcClosure1 extends AroundClosure {
    public AgriFeedBackActivity$3$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        View view = (View) state[1];
        FeedbackBean feedbackBean = (FeedbackBean) state[2];
        // The position is stored boxed, so Conversions.intValue turns index 3 back into an int;
        // index 4 is the join point.
        AgriFeedBackActivity$3.onItemClick_aroundBody0((AgriFeedBackActivity$3) state[0], view, feedbackBean, Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
