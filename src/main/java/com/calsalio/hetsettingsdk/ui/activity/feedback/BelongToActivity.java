/*
 * Lets the user choose which product a feedback belongs to. start packs the device list and a
 * preselected productId into a bundle and opens the screen for a result. initView copies each
 * DeviceBean into a BelongToDeviceBean, marks those whose product matches the preselection, and
 * shows them in a list, or shows a no-device view when the list is empty. A tap returns the chosen
 * productId and name as RESULT_OK and closes the screen.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.bean.BelongToDeviceBean;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BelongToActivity extends HetSettingBaseActivity {

    private BelongToAdapter adapter;
    private List<BelongToDeviceBean> deviceBeans = new ArrayList<BelongToDeviceBean>();

    public static void start(Activity context, ArrayList<DeviceBean> deviceBeans, int productId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", deviceBeans);
        bundle.putInt("productId", productId);
        // Request code 10 is the value the calling activity receives back with this screen's
        // result.
        AppTools.startForResultActivity(context, BelongToActivity.class, 10, bundle, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_belongto;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.common_setting_suggestion_shuyu));
        setUpNavigateMode();
        LinearLayout ll_no_device = (LinearLayout) findViewById(R.id.ll_no_device);
        // The caller must supply "deviceList", because size() is called on it without a null
        // check.
        List<DeviceBean> deviceList = (ArrayList<DeviceBean>) getIntent().getSerializableExtra("deviceList");
        // -1 means no preselection, and the check below then marks nothing. Example: with
        // productId 5 and devices of products 3, 5 and 5, both product-5 rows are checked.
        int productId = getIntent().getIntExtra("productId", -1);
        int LIST_LEN = deviceList.size();
        for (int i = 0; i < LIST_LEN; i++) {
            DeviceBean deviceBean = deviceList.get(i);
            BelongToDeviceBean devBean = new BelongToDeviceBean();
            devBean.setIcon(deviceBean.getProductIcon());
            devBean.setName(deviceBean.getProductName());
            devBean.setProductId(deviceBean.getProductId());
            if (productId != -1 && productId == devBean.getProductId()) {
                devBean.setChecked(true);
            } else {
                devBean.setChecked(false);
            }
            deviceBeans.add(devBean);

        }

        XRecyclerView lv_device = (XRecyclerView) findViewById(R.id.device_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_device.setLayoutManager(layoutManager);
        adapter = new BelongToAdapter(this);
        lv_device.setPullRefreshEnabled(false);
        lv_device.setAdapter(adapter);
        adapter.setListAll(deviceBeans);
        // A tap marks the row checked, puts its productId and name under "productId" and
        // "deviceName", and finishes at once, so earlier checked rows are never cleared on screen.
        adapter.setOnItemClickListener(new RecyclerItemListeners.OnItemLongClickListener<BelongToDeviceBean>() {
            @Override
            public void onItemClick(View itemView, BelongToDeviceBean data, int position) {
                data.setChecked(true);
                adapter.notifyDataSetChanged();
                Intent it = new Intent();
                it.putExtra("productId", data.getProductId());
                it.putExtra("deviceName", data.getName());
                setResult(RESULT_OK, it);
                finish();
            }
        });

        // LIST_LEN counts the incoming devices, and deviceBeans gets one entry per device, so an
        // empty input shows only the no-device view.
        if (LIST_LEN == 0) {
            ll_no_device.setVisibility(View.VISIBLE);
            lv_device.setVisibility(View.GONE);
        } else {
            lv_device.setVisibility(View.VISIBLE);
            ll_no_device.setVisibility(View.GONE);
        }


    }

    /**
     * Binds each row: an empty icon string shows a placeholder image, otherwise the icon is loaded
     * as a URI. The arrow is set INVISIBLE rather than GONE, so it keeps its space in the row.
     */
    class BelongToAdapter extends BaseRecyclerAdapter<BelongToDeviceBean> {
        public BelongToAdapter(Context context) {
            super(context, R.layout.item_belongto);
        }

        @Override
        protected void HelperBindData(RecyclerViewHolder helper, int position, BelongToDeviceBean item) {
            SimpleDraweeView iv_icon = (SimpleDraweeView) helper.getView(R.id.device_icon);
            if (TextUtils.isEmpty(item.getIcon())) {
                iv_icon.setImageResource(R.mipmap.common_icon_empty_img);
            } else {
                Uri uri = Uri.parse(item.getIcon());
                iv_icon.setImageURI(uri);
            }

            helper.setText(R.id.device_name, item.getName());
            if (item.isChecked()) {
                helper.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.iv_arrow).setVisibility(View.INVISIBLE);
            }

        }

    }
}
