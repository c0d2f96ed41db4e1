/*
 * Handles taps on the user center's my-devices row by opening the main page through the ARouter
 * IMainService, with the click passed to ClickLimitAop.limitClick first. The static part
 * describing onClick is built once in the class initializer. Each click pairs it with the listener
 * and the view in a join point, packs the listener, view and join point into a ClickClosure and
 * hands that to the aspect. navigateToMain runs only when the closure is run.
 */
package com.calsalio.agriculture.clientg.user.page;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.agriculture.aop.ClickLimitAop;
import com.calsalio.agriculture.service.IMainService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

// Click handler woven by AspectJ: the click is routed through ClickLimitAop before opening the main page.
class MainServiceClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Fragment whose context starts the main page.
     */
    final UserCenterFragmentG fragment;

    static {
        initStaticPart();
    }

    MainServiceClickListener(final UserCenterFragmentG fragment) {
        this.fragment = fragment;
    }

    private static void initStaticPart() {
        Factory factory;
        onClickStaticPart = (factory = new Factory("UserCenterFragmentG.java", MainServiceClickListener.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.clientg.user.page.UserCenterFragmentG$1", "android.view.View",
                "v", "", "void"), 157);
    }

    static final void navigateToMain(MainServiceClickListener listener, View view, JoinPoint joinPoint) {
        ARouter.getInstance().navigation(IMainService.class).startMainPage(listener.fragment.getContext());
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            ClickLimitAop aop = ClickLimitAop.aspectOf();
            Object[] args = {this, v, joinPoint};
            aop.limitClick(new ClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow casts to an unchecked type parameter, so any throwable, checked ones
            // included, leaves onClick unchanged rather than wrapped.
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
