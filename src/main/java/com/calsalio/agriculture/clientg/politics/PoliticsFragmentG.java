/*
 * Shows the politics entries that the presenter allows as a four-column grid and sends a tapped
 * entry to its page. A click goes through onItemClick, which builds a JoinPoint from the static
 * part prepared in the class initializer. It packs the fragment and the click arguments into a
 * PoliticsClickClosure and hands that to ClickLimitAop.limitClick, so handleItemClick runs only if
 * the aspect proceeds. setupStatusBar creates the adapter, so it must run before initData fills
 * it.
 */
package com.calsalio.agriculture.clientg.politics;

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
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.politics.contract.PoliticsContractG;
import com.calsalio.agriculture.clientg.politics.presenter.PoliticsPresenterG;
import com.calsalio.agriculture.page.WebCommonActivity;
import com.calsalio.agriculture.service.IClientCService;
import com.calsalio.agriculture.utils.HostUtil;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class PoliticsFragmentG extends BaseMvpFragment<PoliticsContractG.PoliticsView, PoliticsPresenterG>
        implements PoliticsContractG.PoliticsView, RecyclerItemListeners.OnItemLongClickListener {

    /**
     * Describes the execution of onItemClick; it is built once in the static initializer and
     * shared by every click.
     */
    private static JoinPoint.StaticPart itemClickJoinPoint = null;
    private PoliticsAdapter adapter;
    private View emptyView;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory;
        itemClickJoinPoint = (factory = new Factory("PoliticsFragmentG.java", PoliticsFragmentG.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.calsalio.agriculture.clientg.politics.PoliticsFragmentG",
                "android.view.View:java.lang.Object:int", "view:o:i", "", "void"), 66);
    }

    /**
     * Routes by item id. Ids 3 and 5 open the client service's edit page with that id, and id 2
     * opens the home URL in WebCommonActivity with a title bar. Any other id, such as 4, opens
     * homestead detail with the id. The clicked item must be a PoliticsBean.
     */
    static final void handleItemClick(PoliticsFragmentG fragment, View view, Object o, int i, JoinPoint joinPoint) {
        PoliticsBean bean = (PoliticsBean) o;

        if (bean.getId() == 3 || bean.getId() == 5) {
            ARouter.getInstance().navigation(IClientCService.class).startEditPage(fragment.getActivity(), bean.getId());
            return;
        }

        if (2 == bean.getId()) {
            WebParamsBean webParamsBean = new WebParamsBean.Builder().setShowTitleBar(true).setUrl(HostUtil.INSTANCE.getHomeUrl()).build();
            WebCommonActivity.launch(fragment.getActivity(), webParamsBean);
            return;
        }

        ARouter.getInstance().navigation(IClientCService.class).openHomesteadDetail(fragment.getActivity(), bean.getId());
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter returns an empty list when the menu permissions are missing.
        adapter.setListAll(presenter.getPoliticsItems());
    }

    @Override
    protected PoliticsPresenterG createPresenter() {
        return new PoliticsPresenterG();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_politics_layout_g;
    }

    @Override
    protected void setupStatusBar(View root) {
        super.setupStatusBar(root);
        emptyView = root.findViewById(R.id.empty_view_container);
        ((TextView)root.findViewById(R.id.no_data_tip)).setText(R.string.no_data);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.politics_b_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        list.setLayoutManager(gridLayoutManager);
        adapter = new PoliticsAdapter(getContext());
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    // The click is passed through ClickLimitAop, which runs handleItemClick via PoliticsClickClosure.
    @Override
    public void onItemClick(View view, Object o, int i) {
        try {
            // The order of this array must match the indices that PoliticsClickClosure.run reads:
            // 0 fragment, 1 view, 2 item, 3 boxed position, 4 join point.
            JoinPoint joinPoint = Factory.makeJP(itemClickJoinPoint, this, this, new Object[]{view, o, Conversions.intObject(i)});
            ClickLimitAop aop = ClickLimitAop.aspectOf();
            Object[] args = {this, view, o, Conversions.intObject(i), joinPoint};
            aop.limitClick(new PoliticsClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows any Throwable, checked ones included, unchanged and unwrapped, although
            // onItemClick declares no checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so this unchecked cast lets the original
     * throwable escape. The return type lets a caller write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
