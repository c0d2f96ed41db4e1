/*
 * A single wheel of heights from 50 to 250 cm. Confirm writes the chosen height into the user
 * bean, reports it to the optional callback, and sends the bean to
 * HetUserManager.modifyPersonalInfo. setBean must run before confirm, because onConfirmClick
 * writes into userInfoBean. setBean also moves the wheel to the stored height.
 */
package com.calsalio.hetloginuisdk.ui.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.wheelview.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserHeightDialog extends BaseWheelViewDialog {

    private OnHeightSelectCallBack onHeightSelectCallBack;
    /**
     * Both bounds are inclusive, giving 201 entries, and wheel index i stands for i + 50 cm.
     */
    private final int HEIGHT_MIN=50;
    private final int HEIGHT_MAX=250;


    private HetUserInfoBean userInfoBean;
    private Context mContext;

    public UserHeightDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public interface OnHeightSelectCallBack {
        public void onHeightClick(int height);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void initData() {
        setWheelViewType(WheelViewType.ONE);
        List<String> soft = new ArrayList<String>();
        // Labels are plain numbers, and the unit comes from wheelViewText1.
        for (int i = HEIGHT_MIN; i <= HEIGHT_MAX; i++) {
            soft.add(String.valueOf(i));
        }


        wheelView1.setViewAdapter(new ArrayWheelAdapter(getContext(), wheelView1, soft));
        titleView.setText("");
        wheelViewText1.setText(getContext().getString(R.string.common_cm));
        wheelViewText1.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        if (null != btnLeft) {
            btnLeft.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCancelClick() {
        dismiss();
    }

    @Override
    protected void onConfirmClick()
    {
        int index = wheelView1.getCurrentItem();
        // For example, wheel index 120 gives 170 cm.
        int height=index+HEIGHT_MIN;
        userInfoBean.setHeight(height+"");
        if (onHeightSelectCallBack != null) {
            onHeightSelectCallBack.onHeightClick(height);
        }
        // mContext is cast to Activity, so the dialog must be created with an Activity context.
        // The bean is changed before the request and is not rolled back if it fails; the select
        // callback, if set, is called with the chosen height.
        HetUserManager.getInstance().modifyPersonalInfo((Activity) mContext, new ILoginCallback() {

            @Override
            public void onSuccess(Object o, int i) {
                Logc.logDebug("身高修改成功");
            }

            @Override
            public void onFailure(int i, String failureMsg, int i1) {
                // The server's failure message is shown as a toast on the dialog's context.
                showToast(failureMsg);
            }
        }, userInfoBean,-1);
        dismiss();
    }

    @Override
    protected void onEveryDayClick() {

    }

    @Override
    protected void onRepeatClick() {

    }


    /**
     * A stored height "180" moves the wheel to index 130. Anything below 50 moves it to index 120,
     * which is 170 cm. A non-numeric height makes parseInt throw NumberFormatException.
     */
    public void setBean(HetUserInfoBean bean)
    {
        userInfoBean = bean;
        if (userInfoBean != null)
        {
            String height = userInfoBean.getHeight();
            if (Integer.parseInt(height) >= HEIGHT_MIN)
            {
                int index = Integer.parseInt(height) - HEIGHT_MIN;
                wheelView1.setCurrentItem(index);
            }
            else
            {
                wheelView1.setCurrentItem(120);
            }
        }
    }

    public void setOnHeightSelectCallBack(OnHeightSelectCallBack onHeightSelectCallBack) {
        this.onHeightSelectCallBack = onHeightSelectCallBack;
    }

    public  void  showToast(String  message){
        CommonToast.showToastText(mContext,message);
    }
}
