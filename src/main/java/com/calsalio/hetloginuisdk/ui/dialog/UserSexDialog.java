/*
 * A two-item wheel for choosing sex. Confirm turns the chosen label into "1" for male or "2" for
 * anything else and passes it to the optional callback. Unlike the height dialog it sends nothing
 * to the server. setBean moves the wheel to the stored value.
 */
package com.calsalio.hetloginuisdk.ui.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.wheelview.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserSexDialog extends BaseWheelViewDialog {

    private OnSexSelectCallBack onSexSelectCallBack;

    private List<String> sexs;

    private HetUserInfoBean userInfoBean;

    private Context mContext;

    public UserSexDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public interface OnSexSelectCallBack {
        public void onSexClick(String sex);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void initData() {
        setWheelViewType(WheelViewType.ONE);
        wheelViewText1.setVisibility(View.GONE);
        titleView.setText("");
        // Index 0 is male and index 1 is female, an order that setBean relies on.
        sexs = new ArrayList<String>(2);
        sexs.add(getContext().getString(R.string.set_person_info_sexmale));
        sexs.add(getContext().getString(R.string.set_person_info_sexfemale));
        wheelView1.setViewAdapter(new ArrayWheelAdapter(getContext(), wheelView1, sexs));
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
    protected void onConfirmClick() {
        // Compares the chosen label with the male string resource, so any other label maps to "2".
        String temp = sexs.get(wheelView1.getCurrentItem()).equals(mContext.getString(R.string.set_person_info_sexmale)) ? "1" : "2";
        if(onSexSelectCallBack!=null){
            onSexSelectCallBack.onSexClick(temp);
        }
        dismiss();
    }

    @Override
    protected void onEveryDayClick() {

    }

    @Override
    protected void onRepeatClick() {

    }

    public void setBean(HetUserInfoBean bean) {
        userInfoBean = bean;
        if(null!=userInfoBean) {
            // "1" selects male. Any other number selects female, and a non-numeric value makes
            // parseInt throw NumberFormatException.
            int sex = Integer.parseInt(userInfoBean.getSex());
            if (sex == 1) {
                wheelView1.setCurrentItem(0);
            } else {
                wheelView1.setCurrentItem(1);
            }
        }
    }

    public void setOnSexSelectCallBack(OnSexSelectCallBack onSexSelectCallBack){
        this.onSexSelectCallBack = onSexSelectCallBack;
    }

    public  void  showToast(String  message){
        CommonToast.showToastText(mContext,message);
    }
}
