package com.calsalio.agriculture.login.page;

import android.view.View;

import com.calsalio.agriculture.aop.ClickLimitAop;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Back button listener for the title bar. Its clicks pass through ClickLimitAop before the
 * activity is finished.
 */
class BackClickListener implements View.OnClickListener {

    /**
     * Set once in the static initializer and reused for every back click.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    /**
     * The Update Pwd activity.
     */
    final UpdatePwdActivity updatePwdActivity;

    BackClickListener(final UpdatePwdActivity updatePwdActivity) {
        this.updatePwdActivity = updatePwdActivity;
    }

    @Override
    public void onClick(View v) {
        // Woven click handling: ClickLimitAop decides whether onClickBody runs
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            ClickLimitAop aop = ClickLimitAop.getInstance();
            // State order {this, v, joinPoint} must match the casts in BackClickClosure.run.
            Object[] state = {this, v, joinPoint};
            aop.limitClickAround(new BackClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Reached only if ClickLimitAop lets the click through. It closes the screen that owns this
     * listener.
     */
    static final void onClickBody(final BackClickListener backClickListener, final View view,
                                  final JoinPoint joinPoint) {
        backClickListener.updatePwdActivity.finish();
    }

    /**
     * Lets a checked Throwable from the advice pass out of onClick unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("UpdatePwdActivity.java", BackClickListener.class);
        // The signature names the declaring type as given in the string, not BackClickListener.
        // The static part records that type, not this class.
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.login.page.UpdatePwdActivity$5", "android.view.View", "v", "", "void"), 264);
    }

    static {
        initJoinPoints();
    }
}
