/*
 * Callback for a long press on a product row, receiving the pressed view and its product bean.
 */
package com.dev.bind.ui.activity.index.listener;

import android.view.View;

import com.calsalio.bind.bean.device.DevProductBean;

public interface MenuLongClickListener
{
    /**
     * 长按item
     */
    public void onLongClick(View view, DevProductBean<?> devdata);
}
