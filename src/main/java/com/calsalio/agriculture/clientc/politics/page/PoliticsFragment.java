/*
 * Shows the entries as a grid four columns wide and opens a different screen for each entry id.
 * setupStatusBar creates the adapter and initData fills it with the presenter's list, so initData
 * needs setupStatusBar to have run first. Item taps are routed through ClickLimitAop.aroundClick
 * by way of PoliticsFragmentClickClosure, and the choice of screen is made in onItemClickBody.
 */
package com.calsalio.agriculture.clientc.politics.page;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.core.base.BaseMvpFragment;
import com.calsalio.agriculture.adapter.PoliticsAdapter;
import com.calsalio.agriculture.bean.PoliticsBean;
import com.calsalio.agriculture.bean.WebParamsBean;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.politics.contract.PoliticsContract;
import com.calsalio.agriculture.clientc.politics.presenter.PoliticsPresenter;
import com.calsalio.agriculture.page.WebCommonActivity;
import com.calsalio.agriculture.utils.HostUtil;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;
import com.calsalio.agriculture.aop.ClickLimitAop;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;

/**
 * 公开栏
 */
public class PoliticsFragment extends BaseMvpFragment<PoliticsContract.PoliticsView, PoliticsPresenter> implements PoliticsContract.PoliticsView, RecyclerItemListeners.OnItemLongClickListener {

    /**
     * Created in setupStatusBar; it is null before that runs.
     */
    private PoliticsAdapter adapter;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one has to
     * remain.
     */
    public PoliticsFragment() {
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter's list is loaded once here, with no request or refresh afterwards.
        adapter.setListAll(presenter.getPoliticsList());
    }

    @Override
    protected PoliticsPresenter createPresenter() {
        return new PoliticsPresenter();
    }

    /**
     * Body of onItemClick, called from PoliticsFragmentClickClosure once the click advice lets the
     * click proceed.
     */
    static final void onItemClickBody(PoliticsFragment fragment, View view, Object o, int i, JoinPoint joinPoint) {
        PoliticsBean bean = (PoliticsBean) o;
        // Ids 3 and 5 open the news list with the id as its column, 2 opens the home web page with
        // a title bar, and any other id opens ThreeServicesOpenActivity with the id as its style.
        // For example, id 5 opens the list titled Politices_title_4.
        if (bean.getId() == 3 || bean.getId() == 5) {
            NoticeCivilizationListActivity.start(fragment.getActivity(), bean.getId());
        } else if (2 == bean.getId()) {
            WebParamsBean params = new WebParamsBean.Builder()
                    .setShowTitleBar(true)
                    .setUrl(HostUtil.INSTANCE.getHomeUrl())
                    .build();
            WebCommonActivity.launch(fragment.getActivity(), params);
        } else {
            ThreeServicesOpenActivity.startWithStyle(fragment.getActivity(), bean.getId());
        }
    }

    @Override
    public void onItemClick(View view, Object o, int i) {
        try {
            // The int position is boxed with Conversions.intObject so it fits in the join point's
            // Object argument array.
            JoinPoint joinPoint = Factory.makeJP(onItemClickStaticPart, this, this,
                    new Object[]{view, o, Conversions.intObject(i)});
            ClickLimitAop aop = ClickLimitAop.aspectOf();
            // The order of the state array (fragment, view, item, boxed position, join point)
            // matches the parameters of onItemClickBody.
            Object[] state = {this, view, o, Conversions.intObject(i), joinPoint};
            aop.aroundClick(new PoliticsFragmentClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    private static JoinPoint.StaticPart onItemClickStaticPart;

    static {
        Factory factory = new Factory("PoliticsFragment.java", PoliticsFragment.class);
        // The signature lists the three parameter types and names separated by colons, in the same
        // order as onItemClick.
        onItemClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.calsalio.agriculture.clientc.politics.page.PoliticsFragment",
                        "android.view.View:java.lang.Object:int", "view:o:i", "", "void"), 47);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_politics_layout;
    }

    @Override
    protected void setupStatusBar(View view) {
        super.setupStatusBar(view);
        RecyclerView rv = view.findViewById(R.id.politics_list);
        // Each grid row holds four entries.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new PoliticsAdapter(getContext());
        rv.setAdapter(adapter);
        // The fragment itself receives the item clicks and passes them through the click advice in
        // onItemClick.
        adapter.setOnItemClickListener(this);

    }


    // passes any throwable from the around advice on without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The erased cast throws the caught throwable unchanged; the return type only lets
        // onItemClick write throw.
        throw (T) thrown;
    }
}
