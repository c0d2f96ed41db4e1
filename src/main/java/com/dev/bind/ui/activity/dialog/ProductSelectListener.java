/*
 * Callback that receives the product a user picks from a list.
 */
package com.dev.bind.ui.activity.dialog;

import com.calsalio.bind.bean.device.DevProductBean;

public interface ProductSelectListener {
    void onProductSelected(DevProductBean bean);
}
