/*
 * Reads the phone or user id from HetUserManager's current user model, returning "" when no model
 * is loaded.
 */
package com.calsalio.agriculture.helper;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;

public class UserInfoHelper {
    private UserInfoHelper(){

    }
    public static String getUserPhone(){
        HetUserInfoBean userInfoBean = HetUserManager.getInstance().getUserModel();
        // Only a missing model is turned into ""; a present model's field is returned exactly as
        // the model gives it.
        if(userInfoBean==null){
            return "";
        }else {
            return userInfoBean.getPhone();
        }
    }
    public static String getUserId(){
        HetUserInfoBean userInfoBean = HetUserManager.getInstance().getUserModel();
        if(userInfoBean==null){
            return "";
        } else {
            return userInfoBean.getUserId();
        }
    }
}
