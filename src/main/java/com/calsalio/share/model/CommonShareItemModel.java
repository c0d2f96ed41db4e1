/*
 * Mutable holder for one tile on the share panel. CommonShareGridViewAdapter reads the drawable,
 * title and listener when it binds a tile, and a null listener leaves the tile unclickable.
 */
package com.calsalio.share.model;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 分享面板中的一个平台图标：图标、名称和点击事件。
 */
public class CommonShareItemModel {
    private Drawable mShareDrawable;
    private String mShareTitle;
    /**
     * The listener is set on the tile view unchanged, so it receives that view as its argument.
     */
    private View.OnClickListener onClick;

    public Drawable getmShareDrawable() {
        return mShareDrawable;
    }

    public void setmShareDrawable(Drawable mShareDrawable) {
        this.mShareDrawable = mShareDrawable;
    }

    public String getmShareTitle() {
        return mShareTitle;
    }

    public void setmShareTitle(String mShareTitle) {
        this.mShareTitle = mShareTitle;
    }

    public View.OnClickListener getOnClick() {
        return onClick;
    }

    public void setOnClick(View.OnClickListener onClick) {
        this.onClick = onClick;
    }
}
