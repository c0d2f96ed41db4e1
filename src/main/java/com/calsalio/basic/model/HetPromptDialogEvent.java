/*
 * Carries the settings for one prompt dialog: title, message, positive button text, a cancelable
 * flag and two click listeners. One side sets them and whatever shows the dialog reads them. It
 * holds no logic and does not implement Serializable.
 */
package com.calsalio.basic.model;

import android.content.DialogInterface;

public class HetPromptDialogEvent {

    private String title;

    private String positiveInfo;


    /**
     * 是否可以取消
     */
    private boolean isCancelable=true;



    /**
     * 是否可以取消
     */
    public boolean isCancelable() {
      // Defaults to true, so the dialog is cancelable unless setCancelable(false) is called.
      return   isCancelable;
     }

    public void setCancelable(boolean isCancelable) {
        this.isCancelable = isCancelable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Declared after its accessors; field order has no effect on behavior.
     */
    private String msg;


    /**
     * 右边按钮监听器
     */
    private DialogInterface.OnClickListener onPositiveListener;


    /**
     * 左边按钮监听器
     */
    private DialogInterface.OnClickListener onCancelListener;


    public DialogInterface.OnClickListener getOnPositiveListener() {
        return onPositiveListener;
    }

    public void setOnPositiveListener(DialogInterface.OnClickListener onPositiveListener) {
        this.onPositiveListener = onPositiveListener;
    }

    public DialogInterface.OnClickListener getOnCancelListener() {
        return onCancelListener;
    }

    public void setOnCancelListener(DialogInterface.OnClickListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }


    public String getPositiveInfo() {
        return positiveInfo;
    }

    public void setPositiveInfo(String positiveInfo) {
        this.positiveInfo = positiveInfo;
    }


}
