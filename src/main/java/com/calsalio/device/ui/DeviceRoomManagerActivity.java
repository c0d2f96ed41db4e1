/*
 * Lets the user add and delete rooms in the first house returned by DetailApi. The list reloads on
 * each onResume and again after every successful add or delete, so a change on the server is shown
 * right away. The title-bar button opens a text dialog whose input is checked for blanks and for
 * network access before addRoom runs. The swipe delete asks for confirmation and refuses to delete
 * the room the device currently sits in, using the detail bean taken from the intent.
 */
package com.calsalio.device.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.device.adpter.DeviceRoomManagerAdapter;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.language.HeTDeviceLanguageSDK;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.DeviceDetailContract;
import com.calsalio.device.logic.detail.DeviceDetailModel;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.HousesEntity;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action1;

/**
 * <p>
 * 房间管理
 */
public class DeviceRoomManagerActivity extends BaseDeviceActivity<DeviceDetailPresent, DeviceDetailModel> implements DeviceDetailContract.View, View.OnClickListener
        , DeviceRoomManagerAdapter.ISwipeMenuClickListener {

    private DeviceBean deviceBean;
    private DeviceBean deviceDetailBean;

    private SwipeMenuRecyclerView mRecyclerView;
    private DeviceRoomManagerAdapter roomAdpter;

    private RoomsEntity selectItem;

    private final String TAG = DeviceRoomManagerActivity.class.getSimpleName();

    /**
     * Walks the response to the first RoomBean and its first house, stopping quietly at any null.
     * Unlike the list screen, it passes even an empty room list to the adapter. Errors are logged
     * under TAG.
     */
    private void getRoomList() {
        DetailApi.getApi().getRoomList(null, null).subscribe(new Action1<List<RoomBean>>() {
                       @Override
                       public void call(List<RoomBean> roomBeans) {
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
                           if (roomsEntities != null) {
                               roomAdpter.setListAll(roomsEntities);
                           }
                       }
                   }
                , new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.error(TAG, throwable.toString());
                    }
                });
    }

    /**
     * Both callers pass houseId as null; on success the list is reloaded so the new room appears,
     * while errors are only logged.
     */
    private void addRoom(String roomName, String houseId) {
        DetailApi.getApi().addRoom(roomName, houseId).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                getRoomList();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.error(TAG, throwable.toString());
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.device_detail_room_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getRoomList();
    }

    @Override
    public void initView() {
        super.initView();

        // Both beans are read from the intent's extras bundle, which must be present.
        deviceBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceBean");
        deviceDetailBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceDetailBean");

        setTopTitle(getResources().getString(R.string.device_room_manager));

        setRightText(getResources().getString(R.string.device_room_add), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRoomDialog();
            }
        });

        initSwip();

    }

    /**
     * Builds a single-line edit dialog. The confirm handler first shortens the text, then checks
     * that it is not blank and that a network is available, and only then calls addRoom.
     */
    private void addRoomDialog() {

        CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogType(CommonDialog.DialogType.OnlyEditText);
        dialog.setEditHint(getString(R.string.device_setting_input_pos));
        dialog.setEditSingleLine();
        // The field allows 20 characters, but a name containing any character matched by
        // isContainChinese is cut to its first 10. For example, a 13-character name with one such
        // character is sent as its first 10 characters.
        dialog.setEditMaxLength(20);
        dialog.setClickListener(new BaseDialog.ClickListener() {
            @Override
            public void onConfirmClick(String... messages) {
                String strValue = messages[0];
                if (!TextUtils.isEmpty(strValue) && isContainChinese(strValue)) {

                    if (strValue.length() > 10) {
                        strValue = strValue.substring(0, 10);
                    }

                }
                if (!TextUtils.isEmpty(strValue)) {

                    // Spaces are stripped only for this check. A name made only of spaces, such as
                    // "   ", is rejected, while a name like "Bed room" is sent with its space.
                    String newStr = strValue.replace(" ", "");
                    if (TextUtils.isEmpty(newStr) || !(newStr.length() > 0)) {
                        String noStr = getString(R.string.room_name_is_empty);
                        String transNoStr = HeTDeviceLanguageSDK.getInstance().transDevName(noStr);
                        if (!TextUtils.isEmpty(transNoStr)) {
                            noStr = transNoStr;
                        }
                        tips(noStr);
                    } else {

                        //先判断是否有网络
                        if (NetworkUtil.isNetworkAvailable(mContext)) {
                            addRoom(strValue, null);
                        } else {
                            // The no-network text goes through the same translation step as the
                            // empty-name text: a non-empty translation replaces the resource
                            // string, and no request is made.
                            String noStr = getString(R.string.cb_no_network);
                            String transNoStr = HeTDeviceLanguageSDK.getInstance().transDevName(noStr);
                            if (!TextUtils.isEmpty(transNoStr)) {
                                noStr = transNoStr;
                            }
                            tips(noStr);
                            return;
                        }


                    }

                } else {
                    // An empty input, including a field the user never typed in, gives the
                    // empty-name tip.
                    String noStr = getString(R.string.room_name_is_empty);
                    String transNoStr = HeTDeviceLanguageSDK.getInstance().transDevName(noStr);
                    if (!TextUtils.isEmpty(transNoStr)) {
                        noStr = transNoStr;
                    }
                    tips(noStr);
                }
            }

            @Override
            public void onCancelClick() {
            }
        });

        dialog.show();
    }

    /**
     * Returns true when at least one character lies in the range U+4E00 to U+9FA5; the pattern is
     * compiled again on each call.
     */
    public static boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of this activity's window attributes; 1.0 is fully opaque, and smaller
        // values make the whole window more transparent.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    private void initSwip() {
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.room_list_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        //下拉，加载
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);

        // Delete clicks from the adapter's swipe menu arrive in onDeleteBtnCilck.
        roomAdpter = new DeviceRoomManagerAdapter(this);
        mRecyclerView.setAdapter(roomAdpter);
        roomAdpter.setISwipeMenuClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Handles only the view with id device_detail_setting_custom; other clicks are ignored.
        if (v.getId() == R.id.device_detail_setting_custom) {
            // 自定义房间
            CommonDialog dialog = new CommonDialog(this);
            dialog.setDialogType(CommonDialog.DialogType.OnlyEditText);
            dialog.setEditHint(getString(R.string.device_setting_input_pos));
            dialog.setEditSingleLine();
            dialog.setEditMaxLength(20);
            dialog.setClickListener(new BaseDialog.ClickListener() {
                @Override
                public void onConfirmClick(String... messages) {
                    // Applies the same 10-character cut as addRoomDialog, then passes the text to
                    // addRoom as it stands, with no blank or network check.
                    String strValue = messages[0];
                    if (!TextUtils.isEmpty(strValue) && isContainChinese(strValue)) {

                        if (strValue.length() > 10) {
                            strValue = strValue.substring(0, 10);
                        }

                    }

                    addRoom(strValue, null);
                }

                @Override
                public void onCancelClick() {
                }
            });
            dialog.show();
        }
    }

    //选择房间的点击按钮
    public void onSelectPosition(View view){
        hideInputMethod();
        getRoomList();

    }
    private void deleteRoom(String roomId) {

        // A successful delete shows a confirmation and reloads the list so the removed room
        // disappears; a failure is only printed and the list keeps the room.
        DetailApi.getApi().deleteRoom(roomId).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                tips(getString(R.string.device_room_delete_sucess));
                getRoomList();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

    }

    @Override
    public void onDeleteBtnCilck(final RoomsEntity messageBean, int position) {
        showTitleMsgTwoButtonAlertDialog(getResources().getString(R.string.device_permission_delete_content),
                getResources().getString(R.string.device_permission_delete_yes),
                getResources().getString(R.string.device_permission_delete_no), new BaseDialog.ClickListener() {
                    @Override
                    public void onConfirmClick(String... messages) {

                        // The room the device belongs to cannot be deleted: its id is compared
                        // with deviceDetailBean's room id. For example, a device in room 4 blocks
                        // deleting room 4 but not room 5. Without a detail bean, every room may be
                        // deleted.
                        if (deviceDetailBean != null && messageBean.getRoomId() == deviceDetailBean.getRoomId()) {
                            tips(getResources().getString(R.string.device_setting_donotdel));
                        } else {
                            deleteRoom(String.valueOf(messageBean.getRoomId()));
                        }

                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }


    /**
     * Same title-only confirm dialog as on the permission screen: str is the title, str1 and str2
     * are the confirm and cancel texts, and both clicks go to listener.
     */
    private void showTitleMsgTwoButtonAlertDialog(String str, String str1, String str2, BaseDialog.ClickListener listener) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogType(CommonDialog.DialogType.OnlyTitle);
        dialog.setTitle(str);
        dialog.setConfirmText(str1);
        //点击空白区域不让关闭dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelText(str2);
        dialog.setClickListener(listener);
        dialog.show();
    }

    private void update(String deviceId, String deviceName, String roomId) {

        // On success a room-updated tip is shown and the activity closes; on failure the exception
        // message is shown.
        DetailApi.getApi().update(deviceId, deviceName, roomId).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                tips(getString(R.string.device_room_update_sucess));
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
}
