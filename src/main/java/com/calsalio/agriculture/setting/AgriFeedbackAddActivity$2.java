/*
 * Click listener that initView passes to setRightText as the commit action. Each click builds a
 * join point and wraps the real work in AgriFeedbackAddActivity$2$AjcClosure1. It then hands that
 * closure to ClickLimitAop's limitClick, so submitFeedback on the enclosing activity runs only if
 * that advice proceeds the closure. The static join-point part is built once, when the class
 * loads, and is shared by every click.
 */
package com.calsalio.agriculture.setting;

import android.view.View;

import com.calsalio.agriculture.aop.ClickLimitAop;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 提交按钮点击监听
 */
class AgriFeedbackAddActivity$2 implements View.OnClickListener {
    /**
     * Static descriptor of this listener's onClick, filled in by ajc$preClinit and reused for
     * every join point that onClick builds.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final AgriFeedbackAddActivity this$0;

    static {
        ajc$preClinit();
    }

    AgriFeedbackAddActivity$2(final AgriFeedbackAddActivity this$0) {
        this.this$0 = this$0;
    }

    private static void ajc$preClinit() {
        Factory factory;
        ajc$tjp_0 = (factory = new Factory("AgriFeedbackAddActivity.java", AgriFeedbackAddActivity$2.class))
                .makeSJP("method-execution",
                        factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.setting.AgriFeedbackAddActivity$2", "android.view.View", "v",
                                "", "void"), 177);
    }

    /**
     * Real click body; onClick reaches it only through the closure's run, after the advice has
     * decided to proceed.
     */
    static final void onClick_aroundBody0(AgriFeedbackAddActivity$2 listener, View view, JoinPoint joinPoint) {
        listener.this$0.submitFeedback();
    }

    @Override
    public void onClick(View v) {
        try {
            // The closure state must follow the order this, view, join point, because
            // AjcClosure1.run casts the slots by index.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            ClickLimitAop aop = ClickLimitAop.aspectOf();
            Object[] args = {this, v, joinPoint};
            aop.limitClick(new AgriFeedbackAddActivity$2$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Throws any Throwable from the advice unchanged, checked or not, because the cast to T is
     * erased; the declared return type only lets the caller write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
