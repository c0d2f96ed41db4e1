package com.calsalio.agriculture.login.page;

import android.view.View;

import com.calsalio.agriculture.aop.ClickLimitAop;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Back button listener of the account safe page's top bar; closes the page.
 * The same listener serves the title bar of UpdatePwdActivity; its clicks pass through
 * ClickLimitAop before that activity is finished.
 */
class BackClickListener implements View.OnClickListener
{
    final AccountSafeActivity activity;

    /**
     * The Update Pwd activity.
     */
    final UpdatePwdActivity updatePwdActivity;

    BackClickListener(final AccountSafeActivity activity)
    {
        this.activity = activity;
        this.updatePwdActivity = null;
    }

    BackClickListener(final UpdatePwdActivity updatePwdActivity) {
        this.activity = null;
        this.updatePwdActivity = updatePwdActivity;
    }

    @Override
    public void onClick(View v)
    {
        if (updatePwdActivity != null) {
            onUpdatePwdClick(v);
            return;
        }
        try {
            // Uses this class's own static join point, set in the static block below.
            JoinPoint a_ = Factory.makeJP(onClickJoinPoint, this, this, v);
            ClickLimitAop aop = ClickLimitAop.getInstance();
            Object[] args = { this, v, a_ };
            aop.limitClickAround(new BackClickAjcClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // original onClick body, run by the click limit aspect
    static final void onBackClickBody(BackClickListener listener, View v, JoinPoint joinPoint) {

        // Closes the account safe page.
        listener.activity.finish();


    }

    private void onUpdatePwdClick(View v) {
        // Woven click handling: ClickLimitAop decides whether onClickBody runs
        try {
            JoinPoint joinPoint = Factory.makeJP(updatePwdClickJoinPoint, this, this, v);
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

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


static {
    initJoinPoints();
}

    private static void initJoinPoints() {
        Factory factory = new Factory("AccountSafeActivity.java", BackClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.login.page.AccountSafeActivity$8", "android.view.View", "v", "", "void"), 324);
        Factory updatePwdFactory = new Factory("UpdatePwdActivity.java", BackClickListener.class);
        // The signature names the declaring type as given in the string, not BackClickListener.
        // The static part records that type, not this class.
        updatePwdClickJoinPoint = updatePwdFactory.makeSJP("method-execution", updatePwdFactory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.login.page.UpdatePwdActivity$5", "android.view.View", "v", "", "void"), 264);
    }

    private static JoinPoint.StaticPart onClickJoinPoint;

    /**
     * Set once in the static initializer and reused for every back click of UpdatePwdActivity.
     */
    private static JoinPoint.StaticPart updatePwdClickJoinPoint;

}
