package com.calsalio.agriculture.login.page;

import android.view.View;

import com.calsalio.agriculture.aop.ClickLimitAop;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Back button listener of the account safe page's top bar; closes the page.
 */
class BackClickListener implements View.OnClickListener
{
    final AccountSafeActivity activity;

    BackClickListener(final AccountSafeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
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

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


static {
    initJoinPoints();
}

    private static void initJoinPoints() {
        Factory factory = new Factory("AccountSafeActivity.java", BackClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.login.page.AccountSafeActivity$8", "android.view.View", "v", "", "void"), 324);
    }

    private static JoinPoint.StaticPart onClickJoinPoint;

}
