/*
 * Shows the village service entries in a four-column grid: the presenter builds the item list, the
 * adapter created during view setup displays it, and taps are gated by login before opening a
 * page.
 */
package com.calsalio.agriculture.clientc.village.page;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.core.base.BaseMvpFragment;
import com.tortanex.core.login.CheckLoginManager;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.village.adapter.VillageAdapter;
import com.calsalio.agriculture.clientc.village.bean.VillageItem;
import com.calsalio.agriculture.clientc.village.presenter.VillagePresenter;
import com.calsalio.agriculture.map.page.MapViewerManageActivity;

import java.util.List;

public class VillageFragment extends BaseMvpFragment<VillageContract.VillageView, VillagePresenter> implements VillageContract.VillageView {

    /**
     * Created in setupStatusBar and filled in initData, so initData needs that setup to have run
     * first or this field is still null.
     */
    private VillageAdapter adapter;

    @Override
    protected VillagePresenter createPresenter() {
        return new VillagePresenter();
    }

    @Override
    protected void initData() {
        super.initData();
        List<VillageItem> villageItems = presenter.getVillageItems();
        adapter.setListAll(villageItems);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_village_layout;
    }

    @Override
    protected void setupStatusBar(View view) {
        super.setupStatusBar(view);

        RecyclerView recyclerView = view.findViewById(R.id.village_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The adapter is assigned here because both bindItemClick below and initData read this
        // field.
        recyclerView.setAdapter(adapter = new VillageAdapter(getContext()));

        bindItemClick();
    }

    private void bindItemClick() {
        adapter.setOnItemClickListener((view, item, i) -> onItemClick(view, item, i));
    }

    private void onItemClick(View view, VillageItem item, int i) {

        // Logged-out users are sent to login and the tap is dropped, so they must tap the item
        // again afterwards.
        if (!CheckLoginManager.getInstance().isLoggedIn()) {
            CheckLoginManager.getInstance().startLogin(getContext());
            return;
        }

        // Ids match those set by VillagePresenter: 4 opens MapViewerManageActivity with argument
        // 1, 5 only shows a toast, and any other id does nothing.
        switch (item.getId()) {
            // homestead management
            case 4:
                MapViewerManageActivity.start(getContext(), 1);
                break;
            // village details
            case 5:
                showCenterShortToast(R.string.str_stay_tuned);
                break;
        }
    }

}
