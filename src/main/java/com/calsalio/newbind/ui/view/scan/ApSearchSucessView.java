/*
 * Shows the devices found by an AP search in a vertical XRecyclerView backed by a
 * WifiProductAdapter. The adapter is created and attached in initView during base construction.
 * Callers then push results with setList, read them back with getList, and attach item-click and
 * re-search handlers.
 */
package com.calsalio.newbind.ui.view.scan;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.adapter.WifiProductAdapter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description 搜索成功列表页面
 */

public class ApSearchSucessView extends ApBaseView {

    private TextView ap_re_search;

    private XRecyclerView recyclerView;

    private WifiProductAdapter adpter;

    private List<DeviceProductBean> list = new ArrayList();

    public ApSearchSucessView(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ap_search_sucess;
    }

    /**
     * Returns the adapter's list, or null if there is no adapter. Once construction has finished,
     * initView has always created one.
     */
    public List getList() {

        return adpter != null ? adpter.getList() : null;
    }

    @Override
    public void initView(Context context) {
        ap_re_search = (TextView) view.findViewById(R.id.ap_re_search);
        recyclerView = (XRecyclerView) view.findViewById(R.id.ap_scan_listview);
        // Pull-to-refresh is turned off, so a new search is started only through the ap_re_search
        // text.
        recyclerView.setPullRefreshEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adpter = new WifiProductAdapter(context, R.layout.ap_scan_list_item);
        recyclerView.setAdapter(adpter);
    }

    public void setReSearchClick(View.OnClickListener clickListener) {
        ap_re_search.setOnClickListener(clickListener);
    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setList(List<DeviceProductBean> list) {
        // An empty result returns early and keeps whatever the adapter showed before. A null list
        // throws NullPointerException here.
        if (list.isEmpty()) {
            return;
        }
        // Sorts the caller's own list in place by DeviceProductBean's natural ordering before
        // handing it to the adapter.
        Collections.sort(list);
        adpter.setListAll(list);
    }

    /**
     * 条目点击
     *
     * @param onItemClickListener 条目点击事件
     */
    public void setOnItemClickListener(RecyclerItemListeners.OnItemLongClickListener onItemClickListener) {
        adpter.setOnItemClickListener(onItemClickListener);
    }
}
