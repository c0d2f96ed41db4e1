/*
 * Lets the user rename a device and pick its room, then saves both with DetailApi.update and
 * closes the screen on success. initView reads the DeviceBean and DeviceDetailBean extras, fills
 * in the name and room fields, wires the Save button and builds the room-picker popup. The popup
 * lists rooms from DetailApi.getRoomList through DeviceRoomListAdapter. Tapping a row stores it in
 * selectItem, and the custom-room dialog adds a room with DetailApi.addRoom and then reloads the
 * list. changePopupWindowState shows or hides the popup and dims or restores the window in one
 * step, so initPopWindows must run before any path that toggles the popup.
 */
package com.calsalio.device.ui;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.adpter.DeviceRoomListAdapter;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.language.HeTDeviceLanguageSDK;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.DeviceDetailContract;
import com.calsalio.device.logic.detail.DeviceDetailModel;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.HousesEntity;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.List;

import rx.functions.Action1;

public class DeviceRoomSettingActivity extends BaseDeviceActivity<DeviceDetailPresent, DeviceDetailModel> implements DeviceDetailContract.View, View.OnClickListener, RecyclerItemListeners.OnItemLongClickListener<RoomsEntity>{
    private SwipeMenuRecyclerView mRecyclerView;
    private DeviceRoomListAdapter roomAdpter;
    /**
     * Room-picker popup, created once in initPopWindows and then shown or dismissed only by
     * toggling its current state.
     */
    private PopupWindow pop;
    private View view;
    private DeviceBean deviceBean;
    /**
     * Supplies the starting name and room on the form, and the fallback room for Save when nothing
     * was picked from the popup.
     */
    private DeviceBean deviceDetailBean;
    private EditText device_detail_setting_name;
    private TextView device_detail_setting_position;
    /**
     * Room picked from the popup list. It stays null until onItemClick runs, and while it is null
     * Save falls back to deviceDetailBean's room.
     */
    private RoomsEntity selectItem;

    @Override
    public int getLayoutId() {
        return R.layout.device_setting_activity;
    }

    @Override
    public void initView() {
        super.initView();
        // getExtras() is used without a check, so this screen expects to be started with an extras
        // bundle.
        deviceBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceBean");
        deviceDetailBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceDetailBean");
        setTopTitle(getResources().getString(R.string.device_setting_top_titile));
        device_detail_setting_position = (TextView)findViewById(R.id.device_detail_setting_position);
        device_detail_setting_name = (EditText)findViewById(R.id.device_detail_setting_name);
        // Empty values are skipped so the layout's default text stays in place.
        if(deviceDetailBean != null){
            if(!TextUtils.isEmpty(deviceDetailBean.getDeviceName())){
                device_detail_setting_name.setText(deviceDetailBean.getDeviceName());
            }
            if(!TextUtils.isEmpty(deviceDetailBean.getRoomName())){
                device_detail_setting_position.setText(deviceDetailBean.getRoomName());
            }
        }

        //设置右侧标题
        setRightText(getResources().getString(R.string.common_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save chooses the room in this order: a room picked in the popup, then the stored
                // room id if it is above zero, then a room found by the stored room name. Only the
                // picked-room branch checks for an empty name; it shows a prompt instead of
                // saving.
                if (selectItem != null) {
                    if(device_detail_setting_name.getText().toString().isEmpty()){
                        String string = getString(R.string.device_detail_name_please);
                        // The translated text is used when it is non-empty, otherwise the resource
                        // string is shown as is. Every tip on this screen uses the same fallback.
                        String phoneAgingNumStr = HeTDeviceLanguageSDK.getInstance().transDevName(string);
                        if(TextUtils.isEmpty(phoneAgingNumStr)){
                            phoneAgingNumStr = string;
                        }
                        tips(phoneAgingNumStr);
                    }else{
                        update(deviceBean.getDeviceId(),device_detail_setting_name.getText().toString(),String.valueOf(selectItem.getRoomId()));
                    }
                }else {
                    // With no selection and no detail bean there is no room id to send, so the tap
                    // does nothing.
                    if(deviceDetailBean == null){
                        return;
                    }
                    if (deviceDetailBean.getRoomId() > 0) {
                        update(deviceBean.getDeviceId(),device_detail_setting_name.getText().toString(),String.valueOf(deviceDetailBean.getRoomId()));
                    } else if(!TextUtils.isEmpty(deviceDetailBean.getRoomName())) {
                        // Example: a stored room id of 0 with a room name set starts a fresh
                        // room-list fetch, and update runs only if a room with exactly that name
                        // comes back.
                        getItemByRoomName(deviceDetailBean.getRoomName(), new Action1<RoomsEntity>() {
                            @Override
                            public void call(RoomsEntity roomsEntity) {
                                if(roomsEntity != null){
                                    update(deviceBean.getDeviceId(),device_detail_setting_name.getText().toString(),String.valueOf(roomsEntity.getRoomId()));
                                }
                            }
                        });
                    }
                }
            }
        });


        // The popup is built here so that every later toggle has a PopupWindow to act on.
        initPopWindows();

    }

    /**
     * The custom-room button has already dismissed the popup, so on success the toggle reopens it
     * and getRoomList refreshes its rows to include the new room. Errors are only printed.
     */
    private void addRoom(String roomName,String houseId){
        DetailApi.getApi()
                .addRoom(roomName,houseId)
                .subscribe(new Action1<String>() {
            @Override
            public void call(String msg) {
                changePopupWindowState();
                getRoomList();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * On success shows a translated tip and reloads the room list so the deleted room disappears.
     * Errors are only printed.
     */
    private void deleteRoom(String roomId){
        DetailApi.getApi()
                .deleteRoom(roomId)
                .subscribe(new Action1<String>() {
            @Override
            public void call(String msg) {
                String delete_sucess = getString(R.string.device_room_delete_sucess);
                String phoneAgingNumStr = HeTDeviceLanguageSDK.getInstance().transDevName(delete_sucess);
                if(TextUtils.isEmpty(phoneAgingNumStr)){
                    phoneAgingNumStr = delete_sucess;
                }
                tips(phoneAgingNumStr);
                getRoomList();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * On success shows a translated tip and closes the screen. On failure the exception message is
     * translated, or shown raw when the translation is empty, and the screen stays open.
     */
    private void update(String deviceId,String productName, String roomId){
        DetailApi.getApi()
                .update(deviceId,productName,roomId)
                .subscribe(new Action1<String>() {
            @Override
            public void call(String msg) {
                String delete_sucess = getString(R.string.device_room_update_sucess);
                String phoneAgingNumStr = HeTDeviceLanguageSDK.getInstance().transDevName(delete_sucess);
                if(TextUtils.isEmpty(phoneAgingNumStr)){
                    phoneAgingNumStr = delete_sucess;
                }
                tips(phoneAgingNumStr);
                closeActivity();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                String message = throwable.getMessage();
                String phoneAgingNumStr = HeTDeviceLanguageSDK.getInstance().transDevName(message);
                if(TextUtils.isEmpty(phoneAgingNumStr)){
                    phoneAgingNumStr = message;
                }
                tips(phoneAgingNumStr);
            }
        });
    }

    /**
     * Fetches all rooms but searches only the first RoomBean's first house, and passes call the
     * first room whose name equals roomName. If no room matches, the callback is never invoked and
     * the caller gets no result. Errors are only printed.
     */
    private void getItemByRoomName(String roomName,Action1<RoomsEntity> call){
        DetailApi.getApi()
                .getRoomList(null,null)
                .subscribe(new Action1<List<RoomBean>>() {
                    @Override
                    public void call(List<RoomBean> roomBeen) {
                        if(roomBeen != null){
                            RoomBean roomBean = roomBeen.get(0);
                            if(roomBean != null && roomBean.getHouses() != null){
                                HousesEntity housesEntity = roomBean.getHouses().get(0);
                                if(housesEntity != null &&housesEntity.getRooms() != null){
                                    List<RoomsEntity> allDatas = housesEntity.getRooms();
                                    if(!allDatas.isEmpty()){
                                        for (RoomsEntity data:allDatas ) {
                                            if(data != null && !TextUtils.isEmpty(data.getRoomName()) && data.getRoomName().equals(roomName)){
                                                call.call(data);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Replaces the adapter's rows with the rooms of the first house in the first RoomBean. If the
     * houses or the rooms are null, the current rows stay unchanged.
     */
    private void getRoomList(){
        DetailApi.getApi()
                .getRoomList(null, null)
                .subscribe(new Action1<List<RoomBean>>() {
            @Override
            public void call(List<RoomBean> roomBeen) {
                System.out.println("############# getRoomList "+roomBeen.toString());
                RoomBean roomBean = roomBeen.get(0);
                System.out.println("############# getRoomList.houses "+roomBean.toString());
                if (roomBean.getHouses() != null){
                    System.out.println("############# getRoomList.getHouses "+roomBean.getHouses().toString());
                    HousesEntity housesEntity = roomBean.getHouses().get(0);
                    if(housesEntity != null && housesEntity.getRooms() != null){
                        roomAdpter.setListAll(housesEntity.getRooms());
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private void initPopWindows() {
        // Inflated with a null parent because the view becomes the content of the PopupWindow
        // created below.
        view = LayoutInflater.from(this).inflate(R.layout.device_detail_pop, null);
        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.room_list_recyclerview);
        initSwip();
        view.findViewById(R.id.device_detail_setting_custom).setOnClickListener(this);
        view.findViewById(R.id.device_detail_setting_cancel).setOnClickListener(this);

        // The last constructor argument makes the popup focusable, so it takes key events while it
        // is shown.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(false);
        pop.setAnimationStyle(R.style.MenuAnimationFade);
        // 设置背景
        pop.setBackgroundDrawable(new BitmapDrawable());
        // Restores full brightness however the popup closes, including by the back key, which does
        // not go through changePopupWindowState.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }

    private void initSwip(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setSwipeDirection(1);
        roomAdpter = new DeviceRoomListAdapter(this);
        mRecyclerView.setAdapter(roomAdpter);
        // Row taps come back to this activity's onItemClick.
        roomAdpter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Hides the popup while the text dialog is open. Cancel reopens the popup; confirm adds a
        // room named by the first input, with a null house id.
        if (i == R.id.device_detail_setting_custom) {
            changePopupWindowState();
            //自定义
            CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setDialogType(CommonDialog.DialogType.OnlyEditText);
            commonDialog.setEditHint(getString(R.string.device_setting_input_pos));
            commonDialog.setEditSingleLine();
            commonDialog.setEditMaxLength(20);
            commonDialog.setClickListener(new BaseDialog.ClickListener() {
                @Override
                public void onCancelClick() {
                    changePopupWindowState();
                }

                @Override
                public void onConfirmClick(String... input) {
                    addRoom(input[0],null);
                }
            });
            commonDialog.show();

        } else if (i == R.id.device_detail_setting_cancel) {
            changePopupWindowState();
        }
    }

    /**
     * Shows the popup first and loads its rows afterwards; getRoomList fills the adapter when the
     * response arrives.
     */
    public void onSelectPosition(View view) {
        hideInputMethod();
        changePopupWindowState();
        getRoomList();
    }

    /**
     * Toggles by the popup's current state. Showing it dims the window to 0.5 and anchors it to
     * the bottom of R.id.main; hiding it restores alpha 1.
     */
    private void changePopupWindowState() {
        if (pop.isShowing()) {
            backgroundAlpha(1f);
            pop.dismiss();
        } else {
            backgroundAlpha(0.5f);
            pop.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Builds a title-only dialog with confirm and cancel buttons that does not close on an outside
     * touch. The given listener decides what each button does.
     */
    private void showTitleMsgTwoButtonAlertDialog(String msg, String okBtn, String cancelBtn, BaseDialog.ClickListener clickListener) {
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setDialogType(CommonDialog.DialogType.OnlyTitle);
        commonDialog.setTitle(msg);
        commonDialog.setConfirmText(okBtn);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setCancelText(cancelBtn);
        commonDialog.setClickListener(clickListener);
        commonDialog.show();
    }

    /**
     * 此方法用于改变背景透明度，从而达到“变暗”的效果
     */
    private void backgroundAlpha(float bgAlpha) {
        // The changed attributes must be written back with setAttributes to take effect, and the
        // alpha applies to the whole activity window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;// 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Shows the picked room's name, keeps the item for Save and closes the popup. The room is sent
     * to the server only when Save runs.
     */
    @Override
    public void onItemClick(View view, RoomsEntity item, int position) {
        device_detail_setting_position.setText(item.getRoomName());
        selectItem = item;
        changePopupWindowState();
    }

}
