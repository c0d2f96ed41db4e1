/*
 * Masks a phone number for display by hiding its middle digits.
 */
package com.calsalio.agriculture.utils;

import com.calsalio.hetloginbizsdk.utils.HetLoginSDKStringUtils;
import com.calsalio.log.Logc;

/**
 * 手机号的一些工具类
 */
public class PhoneUtil {

    private PhoneUtil() {

    }


    /**
     * 隐藏手机号（手机号第4到第8位替换成星号）
     *
     * @param phone 源手机号
     * @return 第4到第8位被隐藏的手机号
     */
    public static String hidePhoneNumber(String phone) {
        // Input the login SDK does not accept as a phone number is returned unchanged and
        // unlogged.
        if (!HetLoginSDKStringUtils.isPhoneNumber(phone)) {
            return phone;
        }
        char[] sourcePhoneCharArr = phone.toCharArray();
        char[] newPhoneCharArr = new char[sourcePhoneCharArr.length];
        for (int i = 0; i < sourcePhoneCharArr.length; i++) {
            // Indices 3 through 7, five characters, become '*'. For example 13812345678 becomes
            // 138*****678.
            if (i > 2 && i < 8) {
                newPhoneCharArr[i] = '*';
            } else {
                newPhoneCharArr[i] = sourcePhoneCharArr[i];
            }
        }

        phone = String.valueOf(newPhoneCharArr);
        // Only the masked form is logged.
        Logc.info("hidephone, phone:" + phone);
        return phone;
    }


}
