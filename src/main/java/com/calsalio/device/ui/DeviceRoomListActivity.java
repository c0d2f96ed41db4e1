/*
 * Lists the rooms of the user's first house and lets the user move the device into one by tapping
 * it. The room list is fetched from DetailApi on every onResume. Rooms added or deleted in
 * DeviceRoomManagerActivity, which the title bar opens with the same two device beans, therefore
 * show up on return. dealRoomBeans marks the room the device is in now, and a tap sends an update
 * with the device's current name and the tapped room id, closing the screen on success.
 */
package com.calsalio.device.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.adpter.DeviceRoomListAdapter;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.DeviceDetailContract;
import com.calsalio.device.logic.detail.DeviceDetailModel;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.HousesEntity;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.List;

import rx.functions.Action1;

/**
 * <p>
 * 房间列表
 */
public class DeviceRoomListActivity extends BaseDeviceActivity<DeviceDetailPresent, DeviceDetailModel> implements DeviceDetailContract.View
        , RecyclerItemListeners.OnItemLongClickListener<RoomsEntity> {

    private DeviceBean deviceBean;
    private DeviceBean deviceDetailBean;

    private SwipeMenuRecyclerView mRecyclerView;
    private DeviceRoomListAdapter roomAdpter;

    private RoomsEntity selectItem;


    private void getRoomList() {

        // Both filter arguments are null; the response is handed to dealRoomBeans, and errors are
        // only printed.
        DetailApi.getApi().getRoomList(null, null).subscribe(new Action1<List<RoomBean>>() {
            @Override
            public void call(List<RoomBean> roomBeans) {
                dealRoomBeans(roomBeans);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Only the first RoomBean and, within it, the first house are read; any null along that path
     * ends processing and leaves the adapter untouched.
     */
    private void dealRoomBeans(List<RoomBean> roomBeans) {
        if (roomBeans == null) {
            return;
        }

        RoomBean roomBean = roomBeans.get(0);
        if (roomBean == null || roomBean.getHouses() == null) {
            return;
        }
        HousesEntity housesEntity = roomBean.getHouses().get(0);
        if (housesEntity == null || housesEntity.getRooms() == null) {
            return;
        }
        List<RoomsEntity> roomsEntities = housesEntity.getRooms();
        // An empty room list also leaves the adapter unchanged rather than clearing it.
        if (roomsEntities != null && roomsEntities.size() > 0) {
            for (RoomsEntity bean : roomsEntities) {
                // Each room's choose flag is set to whether its id equals the device's current
                // room id; for example, with the device in room 3 and rooms 1, 3 and 5, only room
                // 3 is flagged. Without a detail bean, the flags are left unchanged.
                if (deviceDetailBean != null) {
                    if (bean.getRoomId() == deviceDetailBean.getRoomId()) {
                        bean.setChooseRoom(true);
                    } else {
                        bean.setChooseRoom(false);
                    }
                }
            }
            roomAdpter.setListAll(roomsEntities);

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_detail_room_list;
    }

    @Override
    public void initView() {
        super.initView();

        // Both beans are read from the intent's extras bundle, which must be present; they are
        // forwarded unchanged to the room manager screen.
        deviceBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceBean");
        deviceDetailBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceDetailBean");

        setTopTitle(getResources().getString(R.string.device_setting_location));

        setRightText(getResources().getString(R.string.device_room_manager), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceBean", deviceBean);
                bundle.putSerializable("DeviceDetailBean", deviceDetailBean);
                jumpToTarget(DeviceRoomManagerActivity.class, bundle);
            }
        });

        initSwip();

    }


    private void initSwip() {
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.room_list_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        //下拉，加载
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);

        roomAdpter = new DeviceRoomListAdapter(this);
        mRecyclerView.setAdapter(roomAdpter);
        roomAdpter.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initView refreshes the list each time the screen comes back
        // into view, including after the room manager closes.
        getRoomList();
    }

    private void update(String deviceId, String deviceName, String roomId) {

        DetailApi.getApi().update(deviceId, deviceName, roomId).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // No message is shown on success; the screen just closes. A failure shows the
                // exception message and keeps the list open.
                closeActivity();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                tips(throwable.getMessage());
            }
        });


    }


    @Override
    public void onItemClick(View view, RoomsEntity item, int position) {
        selectItem = item;
        // The name is resent unchanged from the detail bean, so only the room changes; this needs
        // deviceDetailBean to be present.
        update(deviceDetailBean.getDeviceId(), deviceDetailBean.getDeviceName(), String.valueOf(item.getRoomId()));
    }
}
