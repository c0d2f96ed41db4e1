/*
 * Lets the user pick a body weight in whole kilograms on a single wheel and saves it to the
 * profile. setBean loads the current profile bean and positions the wheel from its stored weight.
 * On confirm, the chosen value is written back into that same bean, passed to any registered
 * callback, and sent with the bean to HetUserManager for the profile update before the dialog
 * closes. Stored weights are the kilogram figure times 1000.
 */
package com.calsalio.hetloginuisdk.ui.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.wheelview.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserWeightDialog extends BaseWheelViewDialog {
    /**
     * Wheel index i stands for WEIGHT_MIN + i kilograms, so these two bounds give 131 entries,
     * index 0 to 130.
     */
    private final int WEIGHT_MIN = 20;
    private final int WEIGHT_MAX = 150;
    private OnWeightSelectCallBack onWeightSelectCallBack;
    private HetUserInfoBean userInfoBean;
    private Context mContext;

    public UserWeightDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void initData() {
        setWheelViewType(WheelViewType.ONE);
        List<String> zero_nine_list = new ArrayList<>();
        // Entries are the strings "20" to "150" in order, which matches the index-to-weight
        // mapping used in onConfirmClick and setBean.
        for (int i = WEIGHT_MIN; i <= WEIGHT_MAX; i++) {
            zero_nine_list.add("" + i);
        }

        wheelView1.setViewAdapter(new ArrayWheelAdapter(getContext(), wheelView1, zero_nine_list));
        titleView.setText("");
        wheelViewText1.setText(getContext().getString(R.string.common_kg));
        wheelViewText1.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_START);
        if (btnLeft != null) {
            btnLeft.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onEveryDayClick() {

    }

    @Override
    protected void onRepeatClick() {

    }

    @Override
    protected void onCancelClick() {
        dismiss();
    }

    @Override
    protected void onConfirmClick() {
        int currentItem = wheelView1.getCurrentItem();
        // Index to stored value: item 40 gives (20 + 40) * 1000 = 60000.
        int realWeight = (WEIGHT_MIN + currentItem) * 1000;
        userInfoBean.setWeight(realWeight+"");
        if (onWeightSelectCallBack != null) {
            onWeightSelectCallBack.onWeightClick(realWeight);
        }
        // mContext must be an Activity here or the cast throws; only failures are reported, as a
        // toast of the error code string.
        HetUserManager.getInstance().modifyPersonalInfo((Activity) mContext, new ILoginCallback() {
            @Override
            public void onSuccess(Object data, int requestCode) {

            }

            @Override
            public void onFailure(int statusCode, String strErrorCode, int requestCode) {
                showToast(strErrorCode);
            }
        }, userInfoBean, -1);
        dismiss();
    }

    public void setBean(HetUserInfoBean bean) {
        this.userInfoBean = bean;
        if (bean != null) {
            String weightStr = bean.getWeight();
            // Reverse of the confirm mapping: "65000" gives 65 and item 45, while a result of 20
            // or less selects item 40, which is 60 kg.
            int i = Integer.parseInt(weightStr) / 1000;
            if (i > WEIGHT_MIN) {
                wheelView1.setCurrentItem(Integer.parseInt(weightStr) / 1000 - WEIGHT_MIN);
            } else {
                wheelView1.setCurrentItem(40);
            }
        }
    }


    public void setOnWeightSelectCallBack(OnWeightSelectCallBack onWeightSelectCallBack) {
        this.onWeightSelectCallBack = onWeightSelectCallBack;
    }

    public interface OnWeightSelectCallBack {
        void onWeightClick(int date);
    }

    public void showToast(String message) {
        CommonToast.showToastText(mContext, message);
    }
}
