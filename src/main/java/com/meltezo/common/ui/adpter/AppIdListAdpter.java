/*
 * Binds each AppIdBean in a recycler list to the clink_appid_list_item row, showing the app name
 * and its AppId on one line and its AppSecret on another.
 */
package com.meltezo.common.ui.adpter;

import android.content.Context;

import com.meltezo.common.R;
import com.meltezo.common.ui.AppIdBean;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class AppIdListAdpter extends BaseRecyclerAdapter<AppIdBean> {

    public AppIdListAdpter(Context context) {
        super(context, R.layout.clink_appid_list_item);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder helper, int position, AppIdBean item) {
        helper.setText(R.id.appid, item.getAppname() + "     AppId：" + item.getAppId());
        helper.setText(R.id.appsecret, "AppSecret：" + item.getAppSecret());
    }
}
