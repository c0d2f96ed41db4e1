/*
 * Holds the Application statically and writes message-page titles, icons and operation text into
 * shared preferences under fixed keys. setApplication must run first, because every write uses
 * getContext, which returns null until then. Blank arguments are skipped, so a value saved earlier
 * under that key stays in place.
 */
package com.calsalio.message.sdk;

import android.app.Application;
import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;

public class MessageDelegate {

    private static Application application;

    /**
     * 获取Context
     *
     * @return Application
     */
    public static Context getContext() {
        // Returns the application context rather than the stored Application object itself.
        return application != null ? application.getApplicationContext() : null;
    }

    /**
     * 初始绑定Application
     *
     * @param application application
     */
    public static void setApplication(Application application) {
        MessageDelegate.application = application;
    }

    /**
     * 保存消息页面 title
     *
     * @param sysTitleIcon     系统消息icon
     * @param sysTitleName     系统消息名称
     * @param friendTitleIcon  好友消息icon
     * @param friendTitleName  好友消息名称
     * @param devicedTitleIcon 设备消息icon
     * @param devicedTitleName 设备消息名称
     * @param postsTitleIcon   帖子消息icon
     * @param postsTitleName   帖子消息名称
     */
    public static void saveTitleSettings(String sysTitleIcon, String sysTitleName,String friendTitleIcon, String friendTitleName,String devicedTitleIcon, String devicedTitleName,String postsTitleIcon, String postsTitleName) {
        // Each of the eight values is written only when it is not blank. For example, passing null
        // for sysTitleIcon and a name for sysTitleName updates just sys_msg_title_name.
        if (!StringUtils.isBlank(sysTitleIcon)) {
            SharePreferencesUtil.putString(getContext(), "sys_msg_title_icon", sysTitleIcon);
        }
        if (!StringUtils.isBlank(sysTitleName)) {
            SharePreferencesUtil.putString(getContext(), "sys_msg_title_name", sysTitleName);
        }

        if (!StringUtils.isBlank(friendTitleIcon)) {
            SharePreferencesUtil.putString(getContext(), "friend_msg_title_icon", friendTitleIcon);
        }
        if (!StringUtils.isBlank(friendTitleName)) {
            SharePreferencesUtil.putString(getContext(), "friend_msg_title_name", friendTitleName);
        }

        if (!StringUtils.isBlank(devicedTitleIcon)) {
            SharePreferencesUtil.putString(getContext(), "deviced_msg_title_icon", devicedTitleIcon);
        }
        if (!StringUtils.isBlank(devicedTitleName)) {
            SharePreferencesUtil.putString(getContext(), "deviced_msg_title_name", devicedTitleName);
        }

        if (!StringUtils.isBlank(postsTitleIcon)) {
            SharePreferencesUtil.putString(getContext(), "posts_msg_title_icon", postsTitleIcon);
        }
        if (!StringUtils.isBlank(postsTitleName)) {
            SharePreferencesUtil.putString(getContext(), "posts_msg_title_name", postsTitleName);
        }
    }

    /**
     * 设置系统消息操作文字
     * @param operationText 操作文字
     */
    public static void setOperationText(String operationText) {
        // A blank text leaves any previously saved sys_msg_operation_text unchanged.
        if (!StringUtils.isBlank(operationText)) {
            SharePreferencesUtil.putString(getContext(), "sys_msg_operation_text", operationText);
        }
    }
}
