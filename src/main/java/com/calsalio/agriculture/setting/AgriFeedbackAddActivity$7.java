/*
 * Click listener for the cancel button of the dialog built by showAlertDialog. Each click builds a
 * join point and wraps the real work in AgriFeedbackAddActivity$7$AjcClosure1. It passes that
 * closure to ClickLimitAop's limitClick, which runs the work only by proceeding. The work
 * dismisses the activity's dialog field and hides the activity's loading dialog, without calling
 * submit, so no feedback request is sent on this path.
 */
package com.calsalio.agriculture.setting;

import android.view.View;

import com.calsalio.agriculture.aop.ClickLimitAop;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 注销确认框的取消按钮监听
 */
class AgriFeedbackAddActivity$7 implements View.OnClickListener {
    /**
     * Static descriptor of this listener's onClick, filled in once by ajc$preClinit when the class
     * loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final AgriFeedbackAddActivity this$0;

    static {
        ajc$preClinit();
    }

    AgriFeedbackAddActivity$7(final AgriFeedbackAddActivity this$0) {
        this.this$0 = this$0;
    }

    private static void ajc$preClinit() {
        Factory factory;
        ajc$tjp_0 = (factory = new Factory("AgriFeedbackAddActivity.java", AgriFeedbackAddActivity$7.class))
                .makeSJP("method-execution",
                        factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.setting.AgriFeedbackAddActivity$7", "android.view.View", "v",
                                "", "void"), 291);
    }

    /**
     * Cancel path: the dialog stored by showAlertDialog is closed and the loading dialog is
     * hidden, and submit is not called.
     */
    static final void onClick_aroundBody0(AgriFeedbackAddActivity$7 listener, View view, JoinPoint joinPoint) {
        listener.this$0.dialog.dismiss();
        listener.this$0.hideLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        try {
            // The state order of this, view and join point must match the slot casts in
            // AjcClosure1.run.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            ClickLimitAop aop = ClickLimitAop.aspectOf();
            Object[] args = {this, v, joinPoint};
            aop.limitClick(new AgriFeedbackAddActivity$7$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Erased cast that lets onClick rethrow any Throwable from the advice as it is.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
