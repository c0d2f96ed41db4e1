/*
 * Click listener for the add button on the feedback list, with every click routed through
 * ClickLimitAop. onClick packs the listener, the view and a join point into
 * AgriFeedBackActivity$1$AjcClosure1 and hands it to limitClickAround. Only if the aspect proceeds
 * does the closure call onClick_aroundBody0, which opens the add-feedback screen. The static block
 * fills ajc$tjp_0 when the class loads, before any click can reach makeJP.
 */
package com.calsalio.agriculture.setting;

import android.view.View;

import com.calsalio.agriculture.aop.ClickLimitAop;
import com.calsalio.basic.model.DeviceBean;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

class AgriFeedBackActivity$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final AgriFeedBackActivity this$0;

    AgriFeedBackActivity$1(AgriFeedBackActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            ClickLimitAop aspectOf = ClickLimitAop.getInstance();
            // The order must match the indices AjcClosure1.run reads: 0 is the listener, 1 the
            // view and 2 the join point.
            Object[] objs = {this, v, joinPoint};
            AroundClosure closure = new AgriFeedBackActivity$1$AjcClosure1(objs);
            aspectOf.limitClickAround(closure.linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void onClick_aroundBody0(AgriFeedBackActivity$1 _this, View v, JoinPoint joinPoint) {
        // Passes on the device list and skin flag that came in the activity's intent; a missing
        // deviceList extra arrives as null.
        AgriFeedbackAddActivity.startFeedbackAddActivity(_this.this$0, (ArrayList<DeviceBean>) _this.this$0.getIntent().getSerializableExtra("deviceList"), _this.this$0.isSkin);
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AgriFeedBackActivity.java", AgriFeedBackActivity$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.setting.AgriFeedBackActivity$1", "android.view.View", "v", "", "void"), 164);
    }

    static {
        ajc$preClinit();
    }

    /**
     * Rethrows any Throwable, checked ones included, without wrapping it; the RuntimeException
     * return type only lets the caller write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
