/*
 * Click listener that opens the main service page but routes every click through ClickLimitAop's
 * around advice instead of acting directly. A single static join point describing the onClick
 * signature is built when the class loads. Each click then builds a JoinPoint from it, packs the
 * listener, view and join point into a ClickJoinPointClosure and hands that closure to the advice.
 */
package com.calsalio.agriculture.clientb.user.page;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.agriculture.aop.ClickLimitAop;
import com.calsalio.agriculture.service.IMainService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MainServiceClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPoint = null;
    final UserCenterFragmentB fragment;

    static {
        initJoinPoint();
    }

    MainServiceClickListener(final UserCenterFragmentB fragment) {
        this.fragment = fragment;
    }

    private static void initJoinPoint() {
        Factory joinPointFactory = new Factory("UserCenterFragmentB.java", MainServiceClickListener.class);
        joinPoint = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.clientb.user.page.UserCenterFragmentB$1", "android.view.View", "v", "", "void"), 155);
    }

    static final void openMainService(MainServiceClickListener listener, View v, JoinPoint point) {
        ARouter.getInstance().navigation(IMainService.class).startMainPage(listener.fragment.getContext());
    }

    // The click goes through the click limit aspect, which then runs openMainService
    @Override
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
            ClickLimitAop aop = ClickLimitAop.aspectOf();
            // The order of this array must match the indices that ClickJoinPointClosure.run reads:
            // listener, view, join point.
            Object[] state = {this, v, point};
            aop.aroundOnClick(new ClickJoinPointClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, be rethrown from onClick without
     * declaring it; the RuntimeException return type only lets the caller write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
