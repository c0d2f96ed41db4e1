/*
 * Item-click listener for the feedback list, routed through ClickLimitAop the same way as the add
 * button. onItemClick boxes its arguments into AgriFeedBackActivity$3$AjcClosure1, and the aspect
 * decides whether onItemClick_aroundBody0 runs. That body clamps the item's feedback type to the
 * range of the localised type list and opens FeedbackDetailActivity with the item as an extra.
 */
package com.calsalio.agriculture.setting;

import android.content.Intent;
import android.view.View;

import com.calsalio.agriculture.aop.ClickLimitAop;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedbackDetailActivity;
import com.calsalio.hetsettingsdk.utils.QuestionTypeUtil;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class AgriFeedBackActivity$3 implements RecyclerItemListeners.OnItemClickListener<FeedbackBean> {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final AgriFeedBackActivity this$0;

    AgriFeedBackActivity$3(AgriFeedBackActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onItemClick(View view, FeedbackBean feedbackBean, int i) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{view, feedbackBean, Conversions.intObject(i)});
            ClickLimitAop aspectOf = ClickLimitAop.getInstance();
            // The order must match what AjcClosure1.run reads: listener, view, item, boxed
            // position, join point.
            Object[] objs = {this, view, feedbackBean, Conversions.intObject(i), joinPoint};
            AroundClosure closure = new AgriFeedBackActivity$3$AjcClosure1(objs);
            aspectOf.limitClickAround(closure.linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void onItemClick_aroundBody0(AgriFeedBackActivity$3 _this, View view, FeedbackBean feedbackBean, int i, JoinPoint joinPoint) {
        String[] typeAr = QuestionTypeUtil.getAllTypeArray(_this.this$0.mContext);
        int feedbackType = feedbackBean.getFeedbackType();
        // The type is clamped before the detail screen sees it. With a 3-entry type array, type 4
        // (4-1 >= 3) or -1 becomes 2, type 0 becomes 1, and types 1 to 3 stay unchanged.
        if (feedbackType - 1 >= typeAr.length || feedbackType < 0) {
            feedbackBean.setFeedbackType(2);
        } else if (feedbackType == 0) {
            feedbackBean.setFeedbackType(1);
        }
        // The item travels under the key feedbackBean, which FeedbackDetailActivity reads.
        Intent it = new Intent(_this.this$0, FeedbackDetailActivity.class);
        it.putExtra("feedbackBean", feedbackBean);
        _this.this$0.startActivity(it);
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AgriFeedBackActivity.java", AgriFeedBackActivity$3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.calsalio.agriculture.setting.AgriFeedBackActivity$3", "android.view.View:com.calsalio.hetsettingsdk.bean.FeedbackBean:int", "view:feedbackBean:i", "", "void"), 223);
    }

    static {
        ajc$preClinit();
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
