/*
 * Callback that receives the position of a clicked list item.
 */
package com.calsalio.device.listener;

public interface OnItemClickListener {
    /**
     * item的点击事件
     */
    public void onItemClick(int position);
}
