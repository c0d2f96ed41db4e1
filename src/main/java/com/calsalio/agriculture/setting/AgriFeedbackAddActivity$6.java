/*
 * Click listener for the confirm button of the dialog built by showAlertDialog. Each click builds
 * a join point, wraps the real work in AgriFeedbackAddActivity$6$AjcClosure1 and passes it to
 * ClickLimitAop's limitClick, which runs the work only by proceeding. The work dismisses the
 * activity's dialog field and then calls submit on the activity. The listener therefore depends on
 * showAlertDialog having stored the shown dialog first.
 */
package com.calsalio.agriculture.setting;

import android.view.View;

import com.calsalio.agriculture.aop.ClickLimitAop;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 注销确认框的确定按钮监听
 */
class AgriFeedbackAddActivity$6 implements View.OnClickListener {
    /**
     * Static descriptor of this listener's onClick, filled in once by ajc$preClinit when the class
     * loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final AgriFeedbackAddActivity this$0;

    static {
        ajc$preClinit();
    }

    AgriFeedbackAddActivity$6(final AgriFeedbackAddActivity this$0) {
        this.this$0 = this$0;
    }

    private static void ajc$preClinit() {
        Factory factory;
        ajc$tjp_0 = (factory = new Factory("AgriFeedbackAddActivity.java", AgriFeedbackAddActivity$6.class))
                .makeSJP("method-execution",
                        factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.setting.AgriFeedbackAddActivity$6", "android.view.View", "v",
                                "", "void"), 284);
    }

    /**
     * The confirmation dialog is dismissed before submit, which opens its own loading dialog and,
     * on success, finishes the activity.
     */
    static final void onClick_aroundBody0(AgriFeedbackAddActivity$6 listener, View view, JoinPoint joinPoint) {
        listener.this$0.dialog.dismiss();
        listener.this$0.submit();
    }

    @Override
    public void onClick(View v) {
        try {
            // The closure state order of this, view and join point matches the slot casts in
            // AjcClosure1.run.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            ClickLimitAop aop = ClickLimitAop.aspectOf();
            Object[] args = {this, v, joinPoint};
            aop.limitClick(new AgriFeedbackAddActivity$6$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Erased cast that lets onClick rethrow any Throwable from the advice without wrapping or
     * declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
