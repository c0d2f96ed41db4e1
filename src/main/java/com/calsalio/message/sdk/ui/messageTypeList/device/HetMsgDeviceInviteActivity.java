/*
 * Shows one device-sharing invite: the sender's avatar and title come from the passed message, and
 * the device icon and name appear once a device detail arrives on the event bus. Tapping agree
 * calls the presenter. On success it requests a message status update, and only when that also
 * succeeds does the screen switch to the detail text and post a bus event. A failure in either
 * step shows a tip, and the agree button does nothing until a device detail has arrived.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.language.HetMsgTransManager;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.utils.MessageUtils;

import rx.functions.Action1;

public class HetMsgDeviceInviteActivity extends BaseHetMessageActivity<MsgDevicePresenter, MsgDeviceInviteModel> implements MsgDeviceContract.MsgDeviceView {
    private Context context;
    private SimpleDraweeView userAvatar;
    private SimpleDraweeView deviceIcon;
    private TextView deviceName;
    private TextView userName;
    private TextView deviceDetailText;
    private Button agreeButton;
    private MessageBean message;
    /**
     * Set only by the bus event; while it is null, agree taps are ignored.
     */
    private DeviceDetailBean deviceDetail;

    /**
     * Status 2 shows the detail text in place of the agree button, and any other status shows the
     * button. Nothing happens while message is null.
     */
    private void updateButtons() {
        if (message == null) {
            return;
        }
        if (message.getStatus() == 2) {
            deviceDetailText.setVisibility(View.VISIBLE);
            agreeButton.setVisibility(View.GONE);
        } else {
            deviceDetailText.setVisibility(View.GONE);
            agreeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The translated product name is used when the translation manager returns non-empty text,
     * otherwise the raw name. Either one is passed to the truncate helper with a limit of 10.
     */
    private void bindDeviceDetail(DeviceDetailBean deviceDetail) {
        deviceIcon.setImageURI(Uri.parse(deviceDetail.getProductIcon()));
        //语言包
        String productName = deviceDetail.getProductName();
        String nameStr = HetMsgTransManager.getInstance().translate(productName);
        productName = TextUtils.isEmpty(nameStr) ? productName : nameStr;

        deviceName.setText(MessageUtils.truncate(productName,10));
    }

    /**
     * 1012 comes from the agree request and 1010 from the status update; other codes are ignored.
     */
    @Override
    public void showError(int type) {
        switch (type){
            case 1012:
                tips(getString(R.string.common_msg_share_device_fail));
                break;
            case 1010:
                tips(getString(R.string.common_msg_update_fail));
                break;
        }
    }

    /**
     * Success takes two steps: 1011 (agree accepted) starts the status update, and 1009 (update
     * accepted) switches the UI to the agreed state and posts the success event with its text.
     */
    @Override
    public void onActionSuccess(int type) {
        switch (type){
            case 1009:
                deviceDetailText.setVisibility(View.VISIBLE);
                agreeButton.setVisibility(View.GONE);
                mPresenter.mRxManage.post("het_event_msg_agree_device_invite_success", getString(R.string.common_msg_agree_invite_share_device));
                break;

            case 1011:
                mPresenter.updateMessage(String.valueOf(message.getMessageId()));
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_device_invite;
    }

    @Override
    public void initView() {
        super.initView();
        context = this;
        setTopTitle(getString(R.string.common_msg_title_device));
        setUpNavigateMode();

        userAvatar = (SimpleDraweeView) findViewById(R.id.sv_user);
        deviceIcon = (SimpleDraweeView) findViewById(R.id.sv_device);
        deviceName = (TextView) findViewById(R.id.tv_device_name);
        userName = (TextView) findViewById(R.id.tv_user_name);
        deviceDetailText = (TextView) findViewById(R.id.tv_device_detail);
        agreeButton = (Button) findViewById(R.id.btn_invite_agree);


        // The message must be in the extras under "deviceMsg", as the list screen puts it. It is
        // read before updateButtons, which depends on it.
        message = (MessageBean) getIntent().getExtras().getSerializable("deviceMsg");
        //已同意时显示详情文本，否则显示“同意”按钮
        updateButtons();

        userAvatar.setImageURI(Uri.parse(message.getIcon()));
        userName.setText(MessageUtils.truncate(message.getTitle(),16));

        // The device detail comes from a bus event rather than this screen's own request; a null
        // payload is ignored and the previous detail is kept. The presenter's manager ends the
        // registration when the screen is destroyed.
        mPresenter.mRxManage.register("het_event_msg_get_device_detail", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o != null) {
                    deviceDetail = (DeviceDetailBean) o;
                    bindDeviceDetail(deviceDetail);
                }
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //同意邀请
                if (deviceDetail != null) {
                    // The message's businessParam is what gets sent; the model posts it under
                    // deviceId.
                    mPresenter.agreeInvite(message.getBusinessParam());
                }
            }
        });
    }
}
