/*
 * Handles row clicks for ThreeServicesOpenFragment. onItemClick builds a join point and passes a
 * ThreeServicesOpenItemClickClosure to ClickLimitAop. handleItemClick then builds the item's URL,
 * records the read, opens the detail page and adds one to the visit count shown in the row.
 */
package com.calsalio.agriculture.clientc.politics.page;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.agriculture.aop.ClickLimitAop;
import com.calsalio.agriculture.bean.GovernmentNewsBean;
import com.calsalio.agriculture.clientc.politics.presenter.ListPresenter;
import com.calsalio.agriculture.service.IFarmService;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;

class ThreeServicesOpenItemClickListener implements RecyclerItemListeners.OnItemLongClickListener {
  private static JoinPoint.StaticPart itemClickJoinPoint;
  /**
   * The fragment whose presenter, adapter and buildNewsUrl the click uses.
   */
  final  ThreeServicesOpenFragment fragment;

  static {
    initJoinPoints();
  }

  ThreeServicesOpenItemClickListener( final ThreeServicesOpenFragment fragment) {
    this.fragment = fragment;
  }

  // Static join point of onItemClick, handed to the click limiting aspect.
  private static void initJoinPoints() {
    Factory factory = new Factory("ThreeServicesOpenFragment.java", ThreeServicesOpenItemClickListener.class);
    itemClickJoinPoint = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "onItemClick", "com.calsalio.agriculture.clientc.politics.page.ThreeServicesOpenFragment$2",
                    "android.view.View:java.lang.Object:int", "view:o:i", "", "void"), 117);
  }

  static final void handleItemClick(ThreeServicesOpenItemClickListener listener, final View v, final Object o, final int index, JoinPoint joinPoint) {
    ThreeServicesOpenFragment fragment = listener.fragment;
    // The cast requires the adapter to hand out GovernmentNewsBean items.
    GovernmentNewsBean newsBean = (GovernmentNewsBean) o;
    String url = fragment.buildNewsUrl(newsBean);
    // The access token is left out of the log.
    Logc.logTagged("url", "url=======" + url.substring(0, url.indexOf("&accessToken=")));
    listener.fragment.getPresenter().recordRead(newsBean.getNewsId());
    ARouter.getInstance().navigation(IFarmService.class)
            .openFarmDetail(listener.fragment.getActivity(), url);
    // Counted locally, so the row shows the new count without a reload: for example 5 becomes 6,
    // and notifyDataSetChanged redraws every row.
    newsBean.visitTotal = newsBean.getVisitTotal() + 1;
    listener.fragment.adapter.notifyDataSetChanged();
  }

  // The click is run through the click limiting aspect.
  @Override
  public void onItemClick(final View v, final Object o, final int index) {
    try {
      JoinPoint joinPoint = Factory.makeJP(itemClickJoinPoint, this, this,
              new Object[]{v, o, Conversions.intObject(index)});
      ClickLimitAop aop = ClickLimitAop.aspectOf();
      // The order must match ThreeServicesOpenItemClickClosure.run: listener, view, item, boxed
      // index, join point.
      Object[] state = {this, v, o, Conversions.intObject(index), joinPoint};
      aop.aroundClick(new ThreeServicesOpenItemClickClosure(state).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
