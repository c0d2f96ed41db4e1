/*
 * Popup window that lays a translucent full-screen mask window under itself while shown. Each show
 * method adds the mask on the anchor's or parent's window token before the popup itself is shown.
 * Dismiss removes the mask before closing, and maskView marks whether a mask has been added. Back
 * on the mask removes only the mask.
 */
package com.tortanex.core.ui.popup;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.calsalio.log.Logc;

/**
 * 说明：带遮罩功能的PopupWindow
 */
public class MaskPopupWindow extends PopupWindow {
    private WindowManager windowManager;
    protected Context context;
    private View maskView;

    public MaskPopupWindow(Context context) {
        super(context);
        init(context);
    }

    public MaskPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        init(contentView.getContext());
    }

    /**
     * Adds at most one mask, so a second show while a mask exists returns early. The mask is a
     * match-parent application panel bound to the given token and filled with half-transparent
     * black.
     */
    private void addMask(IBinder windowToken) {
        Logc.debug("===>>>addMask, start, maskView: " + maskView);
        if (maskView != null) {
            Logc.debug("===>>>addMask, has add maskView, maskView: " + maskView);
            return;
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.token = windowToken;
        maskView = new View(context);
        maskView.setBackgroundColor(0x7f000000);
        maskView.setFitsSystemWindows(false);
        maskView.setOnKeyListener(this::onMaskKey);
        windowManager.addView(maskView, params);
    }

    /**
     * Focusable, outside-touchable and given a background drawable, so outside taps and back can
     * close the popup through dismiss, which also removes the mask.
     */
    private void init(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
    }

    private boolean onMaskKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            removeMask();
            return true;
        }
        return false;
    }

    @Override
    public void dismiss() {
        Logc.debug("===>>>dismiss, start");
        removeMask();

        super.dismiss();
    }

    /**
     * Removes the mask window at once rather than on a later frame, and clears the field so the
     * next show can add a new one; with no mask it does nothing.
     */
    public void removeMask() {
        Logc.debug("===>>>removeMask, start, maskView: " + maskView);
        if (maskView != null) {
            Logc.debug("===>>>removeMask, 00");
            windowManager.removeViewImmediate(maskView);
            maskView = null;
        }
    }

    /**
     * The mask takes the anchor's window token, so the anchor must already be attached to a
     * window.
     */
    @Override
    public void showAsDropDown(View anchor) {
        IBinder windowToken = anchor.getWindowToken();
        addMask(windowToken);

        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        IBinder windowToken = anchor.getWindowToken();
        addMask(windowToken);

        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        IBinder windowToken = anchor.getWindowToken();
        addMask(windowToken);

        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        IBinder windowToken = parent.getWindowToken();
        addMask(windowToken);

        super.showAtLocation(parent, gravity, x, y);
    }
}
