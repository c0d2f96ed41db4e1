/*
 * Handles a tap on a news row. It builds the detail URL through the activity, logs only the news
 * id, and asks the presenter to record the read. It then opens the URL through the IFarmService
 * that ARouter finds, and raises the visit count shown for that row by one without reloading.
 */
package com.calsalio.agriculture.clientc.politics.page;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.agriculture.bean.GovernmentNewsBean;
import com.calsalio.agriculture.service.IFarmService;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;

/**
 * item条目点击事件
 */
class NoticeClickListener implements RecyclerItemListeners.OnItemLongClickListener {
    /**
     * Source of buildNewsUrl, the presenter and the adapter to refresh.
     */
    final NoticeCivilizationListActivity activity;

    NoticeClickListener(NoticeCivilizationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, Object o, int i) {
        String url = activity.buildNewsUrl((GovernmentNewsBean) o);
        // 链接里带有 accessToken，只记录 newsId
        Logc.logWithTag("url", "newsId=======" + ((GovernmentNewsBean) o).getNewsId());
        activity.getPresenter().recordRead(((GovernmentNewsBean) o).getNewsId());
        ARouter.getInstance().navigation(IFarmService.class).openFarmDetail(activity, url);
        ((GovernmentNewsBean) o).visitTotal = ((GovernmentNewsBean) o).getVisitTotal() + 1;
        activity.adapter.notifyDataSetChanged();
    }
}
