/*
 * Handles a tap on a feedback row's delete button. onClick builds an AspectJ join point from a
 * static part that is created once when the class loads. It packs itself, the view and the join
 * point into a DeleteClickClosure and passes it to ClickLimitAop.aroundOnClick. When the aspect
 * lets the click through, the closure calls onClick_aroundBody0, which hands the captured item and
 * position to the adapter's delete listener if one is set.
 */
package com.calsalio.agriculture.setting.adapter;

import android.view.View;

import com.calsalio.agriculture.aop.ClickLimitAop;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DeleteClickListener implements View.OnClickListener {
    final AgrFeedbackAdapter adapter;
    final FeedbackBean item;
    /**
     * This is the position the row had when it was bound, not looked up again at click time.
     */
    final int position;

    DeleteClickListener(final AgrFeedbackAdapter adapter, final FeedbackBean item, final int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
            // This must run before any onClick, because makeJP uses the static part that it fills
            // in.
            ajc$preClinit();
    }

    static final void onClick_aroundBody0(DeleteClickListener listener, View v, JoinPoint joinPoint) {
        if (listener.adapter.mIDeleteBtnClickListener != null) {
            listener.adapter.mIDeleteBtnClickListener.onDeleteBtnCilck(listener.item, listener.position);
        }
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AgrFeedbackAdapter.java", DeleteClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.setting.adapter.AgrFeedbackAdapter$1", "android.view.View", "v", "", "void"), 51);
    }
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            ClickLimitAop instance = ClickLimitAop.getInstance();
            Object[] args = {this, v, joinPoint};
            // the click is routed through the click-limit aspect
            instance.aroundOnClick(new DeleteClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the aspect, checked ones included, is thrown on unchanged through
            // the generic cast, so onClick needs no throws clause.
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
