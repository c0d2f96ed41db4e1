/*
 * Declares the two-pane product menu a bind screen drives: attach the activity, register click
 * listeners, supply device types, then check for emptiness or select a type by name.
 */
package com.dev.bind.ui.activity.index;

import android.app.Activity;

import com.dev.bind.ui.activity.index.listener.DevTypeClickListener;
import com.dev.bind.ui.activity.index.listener.ProductClickListener;
import com.calsalio.bind.bean.device.DevTypeIdBean;

import java.util.List;

public interface MenuContract {
    /**
     * 菜单数据是否为空
     */
    boolean isEmpty();

    /**
     * 根据名称选中指定的项
     */
    void selectByName(String itemName);

    void setProductListener(ProductClickListener listener);

    void setTypeListener(DevTypeClickListener listener);

    void setTypes(List<DevTypeIdBean> types);

    /**
     * 绑定 Activity 并初始化视图
     */
    void attach(Activity activity);
}
