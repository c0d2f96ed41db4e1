/*
 * Back-button listener for LogoutCheckActivity's top bar. Each click builds a join point from the
 * static part prepared when the class loads. It wraps this listener, the view and the join point
 * in a closure and hands that to ClickLimitAop. The activity finishes only if that advice proceeds
 * through the closure.
 */
package com.calsalio.agriculture.login.page;

import android.view.View;

import com.calsalio.agriculture.aop.ClickLimitAop;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LogoutCheckActivity$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickJoinPoint;
    final LogoutCheckActivity this$0;

    static {
        ajc$preClinit();
    }

    LogoutCheckActivity$1(final LogoutCheckActivity this$0) {
        this.this$0 = this$0;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LogoutCheckActivity.java", LogoutCheckActivity$1.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.login.page.LogoutCheckActivity$1", "android.view.View", "v", "", "void"), 243);
    }

    /**
     * Click body, called from the closure's run. It closes the outer activity and ignores the view
     * and the join point.
     */
    static final void onClickAroundBody(final LogoutCheckActivity$1 listener, View v, final JoinPoint joinPoint) {
        listener.this$0.finish();
    }

    // Back button click runs through ClickLimitAop's around advice
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(LogoutCheckActivity$1.onClickJoinPoint, this, this, v);
            ClickLimitAop aop = ClickLimitAop.getInstance();
            // Order matters: the closure reads this, the view and the join point back by index 0,
            // 1 and 2.
            Object[] state = {this, v, joinPoint};
            aop.limitClickAround(new LogoutCheckActivity$1$OnClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
