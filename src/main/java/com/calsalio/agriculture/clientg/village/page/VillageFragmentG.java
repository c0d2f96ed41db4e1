/*
 * Builds a four-column grid of menu entries from VillagePresenterB, shows the empty view when the
 * list is empty, and sends taps through a login check before opening homestead management. The
 * grid, adapter and empty view are created in setupStatusBar, and initData relies on them already
 * being there.
 */
package com.calsalio.agriculture.clientg.village.page;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.agriculture.bean.ItemBean;
import com.calsalio.agriculture.clientb.village.contract.VillageContractB;
import com.calsalio.agriculture.clientb.village.presenter.VillagePresenterB;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.adapter.VillageItemAdapter;
import com.calsalio.agriculture.clientg.homestead.page.HomestedManageActivityG;
import com.tortanex.core.base.BaseMvpFragment;
import com.tortanex.core.login.CheckLoginManager;

import java.util.List;

/**
 * "Village" sub-tab of the government service tab: the village functions the role's menu rights
 * allow (the same rules as the company side: service → village → homestead management), four to
 * a row; homestead management opens the G homestead screens. Without any allowed entry the empty
 * view shows.
 */
public class VillageFragmentG extends BaseMvpFragment<VillageContractB.VillageView, VillagePresenterB>
        implements VillageContractB.VillageView {

    private VillageItemAdapter adapter;
    private View emptyView;

    @Override
    protected VillagePresenterB createPresenter() {
        return new VillagePresenterB();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_village_layout_g;
    }

    @Override
    protected void setupStatusBar(View layout) {
        super.setupStatusBar(layout);
        RecyclerView recyclerView = layout.findViewById(R.id.village_g_list);
        // With four columns, eight entries fill two rows, and five entries make one full row plus
        // one entry on the next.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new VillageItemAdapter(getContext());
        recyclerView.setAdapter(adapter);
        emptyView = layout.findViewById(R.id.empty_view_container);
        adapter.setOnItemClickListener((view, item, position) -> onItemClick(item));
    }

    @Override
    protected void initData() {
        super.initData();
        // items.isEmpty() below throws on null, so loadMenuItems has to return an empty list when
        // no entry is allowed.
        List<ItemBean> items = presenter.loadMenuItems();
        adapter.setListAll(items);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onItemClick(ItemBean item) {
        // A logged-out tap starts login and is then dropped; the user taps again after signing in.
        if (!CheckLoginManager.getInstance().isLoggedIn()) {
            CheckLoginManager.getInstance().startLogin(getContext());
            return;
        }
        // the only entry the presenter offers (id 1) is homestead management
        if (item != null && item.getId() == 1) {
            HomestedManageActivityG.start(getContext());
        }
    }
}
