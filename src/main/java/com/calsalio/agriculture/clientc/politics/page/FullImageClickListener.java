/*
 * Click listener that closes FullImageActivity. The click is not handled in onClick itself:
 * onClick builds a join point and hands FullImageClickClosure, which holds the listener, the view
 * and the join point, to ClickLimitAop.aroundClick. That advice decides whether onClickBody, and
 * so finish, runs for this tap.
 */
package com.calsalio.agriculture.clientc.politics.page;

import android.view.View;
import com.calsalio.agriculture.aop.ClickLimitAop;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 点击关闭全屏图片页面
 */
class FullImageClickListener implements View.OnClickListener {
    /**
     * The activity is fixed at construction and is the one that onClickBody finishes.
     */
    final FullImageActivity activity;

    FullImageClickListener(FullImageActivity activity) {
        this.activity = activity;
    }

    /**
     * Body of onClick, called from FullImageClickClosure once the click advice lets the click
     * proceed.
     */
    static final void onClickBody(FullImageClickListener listener, View v, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    @Override
    public void onClick(View v) {
        try {
            // The join point records this listener as this and target, with the clicked view as
            // its only argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            ClickLimitAop aop = ClickLimitAop.aspectOf();
            Object[] state = {this, v, joinPoint};
            // The order of the state array (listener, view, join point) matches the parameters of
            // onClickBody.
            aop.aroundClick(new FullImageClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    private static JoinPoint.StaticPart onClickStaticPart;

    static {
        Factory factory = new Factory("FullImageActivity.java", FullImageClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.clientc.politics.page.FullImageClickListener",
                        "android.view.View", "v", "", "void"), 19);
    }
    // passes any throwable from the around advice on without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The erased cast throws the caught throwable unchanged; the return type only lets onClick
        // write throw.
        throw (T) thrown;
    }
}
