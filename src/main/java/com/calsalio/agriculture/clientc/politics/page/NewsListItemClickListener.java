/*
 * Handles taps on news rows for a NewsListFragment. onItemClick packs the view, item and position
 * into a join point and an ItemClickClosure and hands them to ClickLimitAop's around advice, which
 * may proceed into handleItemClick. handleItemClick builds the detail URL through the fragment,
 * records the read with the presenter, opens the detail page through the IFarmService that ARouter
 * supplies, and raises the item's visit count locally before redrawing the list.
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
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class NewsListItemClickListener implements RecyclerItemListeners.OnItemClickListener {

    /**
     * Describes the onItemClick execution with its View, Object and int parameters; filled once by
     * the static initializer before any click.
     */
    private static JoinPoint.StaticPart onItemClickStaticPart = null;

    final NewsListFragment fragment;

    static {
        ajc$preClinit();
    }

    NewsListItemClickListener(final NewsListFragment fragment) {
        this.fragment = fragment;
    }

    // Builds the join point data used by the click advice
    private static void ajc$preClinit() {
        Factory factory = new Factory("DangFragment.java", NewsListItemClickListener.class);
        onItemClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.calsalio.agriculture.clientc.politics.page.DangFragment$2",
                        "android.view.View:java.lang.Object:int", "view:o:i", "", "void"), 118);
    }

    static final void handleItemClick(NewsListItemClickListener listener, View view, Object item, int position,
                                      JoinPoint joinPoint) {
        NewsListFragment fragment = listener.fragment;
        // Rows are expected to hold GovernmentNewsBean; any other item type fails this cast.
        GovernmentNewsBean newsBean = (GovernmentNewsBean) item;

        String url = fragment.buildNewsUrl(newsBean);

        // the access token is left out of the log
        Logc.logTag("url", "url=======" + url.substring(0, url.indexOf("&accessToken=")));
        Logc.logTag("url", "url1=======" + newsBean.getCoverUrl());
        // Records the read with the presenter before opening the page; the count shown in the list
        // is raised separately below.
        listener.fragment.getPresenter().recordRead(newsBean.getNewsId());

        // Opens the detail page through the IFarmService that ARouter looks up, given the
        // fragment's activity and the built URL.
        ARouter.getInstance()
                .navigation(IFarmService.class)
                .openFarmDetail(listener.fragment.getActivity(), url);

        // Only the local bean changes, so the list shows one more visit at once, e.g. 12 becomes
        // 13, without reloading; the whole adapter is redrawn rather than one row.
        newsBean.visitTotal = newsBean.getVisitTotal() + 1;
        listener.fragment.newsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, Object o, int i) {
        try {
            // The int position is boxed with Conversions.intObject both for the join point
            // arguments and for the state slot.
            JoinPoint joinPoint = Factory.makeJP(onItemClickStaticPart, this, this,
                    new Object[]{view, o, Conversions.intObject(i)});
            ClickLimitAop aop = ClickLimitAop.aspectOf();
            // Slot layout {listener, view, item, boxed position, join point} must match the casts
            // in ItemClickClosure.run, which unboxes slot 3.
            Object[] state = {this, view, o, Conversions.intObject(i), joinPoint};
            aop.aroundClick(new ItemClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Passes any Throwable through unwrapped; the return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
