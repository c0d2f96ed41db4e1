/*
 * Click listener for an entry that opens IMainService's main page through ARouter, using the
 * owning fragment's context. Each click builds an AspectJ join point and packs it, with the
 * listener and the view, into a UserCenterFragmentClosure for ClickLimitAop.limitClickAround.
 * openMainService holds the navigation itself.
 */
package com.calsalio.agriculture.clientc.user.page;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.agriculture.aop.ClickLimitAop;
import com.calsalio.agriculture.service.IMainService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MainServiceClickListener implements View.OnClickListener {
    /**
     * Filled once by initJoinPoint from the static initializer, before any click can arrive.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final UserCenterFragment fragment;

    static {
        initJoinPoint();
    }

    MainServiceClickListener(final UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Describes onClick(View v), recorded under UserCenterFragment.java and the
     * UserCenterFragment$1 signature rather than this class's own name.
     */
    private static void initJoinPoint() {
        Factory factory = new Factory("UserCenterFragment.java", MainServiceClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.clientc.user.page.UserCenterFragment$1", "android.view.View", "v", "", "void"), 213);
    }

    /**
     * Static and given the listener as a parameter; IMainService is looked up from ARouter at call
     * time, and its main page is started with the fragment's context.
     */
    static final void openMainService(MainServiceClickListener mainServiceClickListener, View view, JoinPoint joinPoint) {
        ARouter.getInstance()
                .navigation(IMainService.class)
                .startMainPage(mainServiceClickListener.fragment.getContext());
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, MainServiceClickListener.this, MainServiceClickListener.this, view);
            // Whether the navigation happens is left to limitClickAround, which gets the listener,
            // view and join point packed in the closure.
            ClickLimitAop.getInstance().limitClickAround(new UserCenterFragmentClosure(new Object[]{MainServiceClickListener.this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Throws any Throwable unchanged without declaring it, because the cast to an erased T is not
     * checked.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
