/*
 * Shows village services as a four-column grid. setupStatusBar builds the RecyclerView, adapter
 * and click listener, and initData fills the adapter from the presenter's menu list, so the
 * adapter must exist before initData runs. A tap sends a logged-out user to login and a logged-in
 * user to homestead management.
 */
package com.calsalio.agriculture.clientb.village.page;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.core.base.BaseMvpFragment;
import com.tortanex.core.login.CheckLoginManager;
import com.calsalio.agriculture.bean.ItemBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.village.adapter.VillageAdapter;
import com.calsalio.agriculture.clientb.homestead.page.HomestedManageActivity;
import com.calsalio.agriculture.clientb.village.contract.VillageContractB;
import com.calsalio.agriculture.clientb.village.presenter.VillagePresenterB;

import java.util.List;

public class VillageFragmentB extends BaseMvpFragment<VillageContractB.VillageView, VillagePresenterB> implements VillageContractB.VillageView {
    private VillageAdapter adapter;

    private void bindListeners() {
        adapter.setOnItemClickListener((view, inputBean, position) -> onItemClick(view, inputBean, position));
    }

    /**
     * Every item opens the same screen; the tapped item and its position are not used.
     */
    private void onItemClick(View view, ItemBean inputBean, int position) {
        if (!CheckLoginManager.getInstance().isLoggedIn()) {
            CheckLoginManager.getInstance().startLogin(getContext());
            return;
        }

        HomestedManageActivity.start(getContext());
    }

    @Override
    protected VillagePresenterB createPresenter() {
        return new VillagePresenterB();
    }

    @Override
    protected void initData() {
        super.initData();

        // The list is computed synchronously and is empty when the account lacks any level of the
        // required menus.
        List<ItemBean> ruralServiceItems = presenter.loadMenuItems();
        // 更新服务列表
        adapter.setListAll(ruralServiceItems);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_village_layout_b;
    }

    @Override
    protected void setupStatusBar(View layout) {
        super.setupStatusBar(layout);

        // The adapter is created here, and bindListeners must follow its creation because it
        // registers the listener on it.
        RecyclerView recyclerView = layout.findViewById(R.id.village_b_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new VillageAdapter(getContext());
        recyclerView.setAdapter(adapter);

        bindListeners();
    }
}
