package com.calsalio.agriculture.clientc.politics.page;

import android.view.View;

/**
 * 点击关闭全屏图片页面
 */
class FullImageClickListener implements View.OnClickListener {
    /**
     * Holds the activity so a click can finish it.
     */
    final FullImageActivity activity;

    FullImageClickListener(FullImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
