/*
 * Routes taps on the warning list through ClickLimitAop. onItemClick wraps the call in a JoinPoint
 * and an ItemClickClosure and hands them to aroundClick. Only when the advice proceeds does
 * dispatchItemClick pass the bean and position to the activity's presenter. The static join-point
 * description is built once in the class initializer and shared by every instance.
 */
package com.calsalio.agriculture.message.page;

import android.view.View;

import com.calsalio.agriculture.aop.ClickLimitAop;
import com.calsalio.agriculture.message.bean.WarningBean;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener of the warning list; every click goes through {@link ClickLimitAop} before it reaches the presenter.
 */
class ItemClickListener implements RecyclerItemListeners.OnItemClickListener<WarningBean> {
    /**
     * Static description of the onItemClick execution used by every join point; set once by
     * initJoinPoints.
     */
    private static JoinPoint.StaticPart staticPart = null;
    /**
     * Source of the presenter used in dispatchItemClick.
     */
    final WarningMsgActivity activity;

    static {
        initJoinPoints();
    }

    ItemClickListener(final WarningMsgActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("WarningMsgActivity.java", ItemClickListener.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.calsalio.agriculture.message.page.WarningMsgActivity$2",
                        "android.view.View:com.calsalio.agriculture.message.bean.WarningBean:int", "view:bean:position", "", "void"),
                79);
    }

    /**
     * Static so that ItemClickClosure.run can call it with the unpacked state array.
     */
    static final void dispatchItemClick(ItemClickListener container, View view, WarningBean warningBean, int position, JoinPoint joinPoint) {
        container.activity.getPresenter().onWarningItemClick(warningBean, position);
    }

    @Override
    public void onItemClick(View view, WarningBean warningBean, int position) {
        try {
            // Packs the original arguments, with position boxed, so the advice can inspect the
            // call.
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, new Object[]{view, warningBean, Conversions.intObject(position)});
            ClickLimitAop aop = ClickLimitAop.aspectOf();
            Object[] args = {this, view, warningBean, Conversions.intObject(position), joinPoint};
            // If the advice does not proceed, dispatchItemClick never runs and the tap is dropped.
            aop.aroundClick(new ItemClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // onItemClick cannot declare checked exceptions, so any throwable from the advice is
            // rethrown unchanged through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable from the advice without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
