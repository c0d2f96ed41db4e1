/*
 * Shows the politics menu entries in a four-column grid and routes a tapped entry to its page.
 * setupStatusBar finds the views and creates the adapter, and initData then fills the adapter from
 * the presenter. An item click is packed into a join point and a PoliticsItemClickClosure and
 * passed to ClickLimitAop's around advice. When the closure runs, handleItemClick picks the
 * destination from the entry id.
 */
package com.calsalio.agriculture.clientb.politics;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tortanex.core.base.BaseMvpFragment;
import com.calsalio.agriculture.adapter.PoliticsAdapter;
import com.calsalio.agriculture.aop.ClickLimitAop;
import com.calsalio.agriculture.bean.PoliticsBean;
import com.calsalio.agriculture.bean.WebParamsBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.politics.contract.PoliticsContractB;
import com.calsalio.agriculture.clientb.politics.presenter.PoliticsPresenterB;
import com.calsalio.agriculture.page.WebCommonActivity;
import com.calsalio.agriculture.service.IClientCService;
import com.calsalio.agriculture.utils.HostUtil;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class PoliticsFragmentB extends BaseMvpFragment<PoliticsContractB.PoliticsView, PoliticsPresenterB>
        implements PoliticsContractB.PoliticsView, RecyclerItemListeners.OnItemLongClickListener {
    /**
     * Describes the onItemClick method signature. It is built once in the static initializer and
     * shared by every instance for its join points.
     */
    private static JoinPoint.StaticPart itemClickJoinPoint = null;
    private View emptyView;
    private PoliticsAdapter adapter;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PoliticsFragmentB.java", PoliticsFragmentB.class);
        itemClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.calsalio.agriculture.clientb.politics.PoliticsFragmentB",
                        "android.view.View:java.lang.Object:int", "view:o:i", "", "void"), 66);
    }

    /**
     * This method is static so that PoliticsItemClickClosure can call it with the arguments it
     * carries. The join point is passed in but not read here.
     */
    static final void handleItemClick(PoliticsFragmentB fragment, View view, Object o, int position,
                                      JoinPoint joinPoint) {
        // The cast assumes the adapter only holds PoliticsBean items.
        PoliticsBean bean = (PoliticsBean) o;

        // Ids 3 and 5 open the edit page, id 2 opens the home URL in a web page with a title bar,
        // and any other id opens homestead detail. For example, id 4 takes the last branch.
        if (bean.getId() == 3 || bean.getId() == 5) {
            ARouter.getInstance().navigation(IClientCService.class)
                    .startEditPage(fragment.getActivity(), bean.getId());
        } else if (2 == bean.getId()) {
            WebParamsBean paramsBean = new WebParamsBean.Builder()
                    .setShowTitleBar(true)
                    .setUrl(HostUtil.INSTANCE.getHomeUrl()).build();
            WebCommonActivity.launch(fragment.getActivity(), paramsBean);
        } else {
            ARouter.getInstance().navigation(IClientCService.class).openHomesteadDetail(fragment.getActivity(), bean.getId());
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // This uses the adapter created in setupStatusBar, so that method must already have run.
        adapter.setListAll(presenter.getPoliticsList());
    }


    @Override
    protected PoliticsPresenterB createPresenter() {
        return new PoliticsPresenterB();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_politics_layout_b;
    }

    @Override
    protected void setupStatusBar(View rootView) {
        super.setupStatusBar(rootView);
        emptyView = rootView.findViewById(R.id.empty_view_container);
        TextView tip = rootView.findViewById(R.id.no_data_tip);
        tip.setText(R.string.no_data);

        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.politics_b_list);
        // Four items are shown per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new PoliticsAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // The fragment itself receives item clicks, and onItemClick handles them.
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, final Object o, int position) {
        // The click is handed to ClickLimitAop's around advice, which decides whether handleItemClick runs.
        try {
            // The fragment is both the this and the target of the join point, and the position is
            // boxed so it fits the Object[] argument list.
            JoinPoint joinPoint = Factory.makeJP(itemClickJoinPoint, this, this,
                    new Object[]{view, o, Conversions.intObject(position)});
            ClickLimitAop aop = ClickLimitAop.aspectOf();
            // The array order (fragment, view, item, boxed position, join point) must match the
            // indexes read in PoliticsItemClickClosure.run.
            Object[] state = {this, view, o, Conversions.intObject(position), joinPoint};
            aop.aroundClick(new PoliticsItemClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow never returns normally, so any Throwable from the advice, checked or not,
            // propagates unchanged.
            throw rethrow(throwable);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without declaring it. The
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
