/*
 * Shows a popup next to an anchor view on one of four sides. PopupBuilder collects options through
 * chained setters. showAt builds a new MeasuredPopupWindow from them, applies the chosen alpha to
 * the host activity window, measures the content so its size is known before layout, and places it
 * from the anchor's screen position. Its DismissListener restores full alpha and clears isShowing
 * when the popup closes. The context must be an Activity, since the alpha step casts it.
 */
package com.tortanex.core.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.calsalio.log.Logc;

public class MeasuredPopupWindow extends PopupWindow {
    public MeasuredPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * Package-level entry point that measures a view the same way showAt does before positioning.
     */
    static void measureView(View child) {
        measureWithLayoutParams(child);
    }

    /**
     * Measures with a parent spec of 0, which is UNSPECIFIED mode with size 0, so a fixed width
     * becomes EXACTLY that width while match or wrap widths are not bounded. A positive height,
     * say 120, becomes EXACTLY 120; zero, wrap and match heights are all UNSPECIFIED, so the view
     * takes its natural height.
     */
    private static void measureWithLayoutParams(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();

        // Could be null
        if (p == null) {
            // Without layout params, measure as full width and wrapped height.
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        final int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        final int lpHeight = p.height;
        final int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public static class PopupBuilder {
        public static final int ALIGN_LEFT = 1;
        public static final int ALIGN_ABOVE = 2;
        public static final int ALIGN_RIGHT = 3;
        public static final int ALIGN_BELOW = 4;

        /**
         * position defaults to below; animationStyle stays 0 unless set, which PopupWindow treats
         * as no animation.
         */
        private int animationStyle, position = ALIGN_BELOW;
        private View contentView;
        private boolean fullWidth = false, fullHeight = false,
                focusable = true, outsideTouchable = true;
        private int xOffset = 0, yOffset = 0;
        private float backgroundAlpha = 1.0f;
        private Drawable background;
        private MeasuredPopupWindow popupWindow;
        /**
         * Within this class, set by showAt and cleared by the dismiss listener.
         */
        public boolean isShowing = false;
        private Context context;

        public PopupBuilder(Context context) {
            this.context = context;
        }

        /**
         * Sets the alpha of the whole activity window. Exactly 1.0 clears the dim-behind flag and
         * any other value adds it; the attributes are then written back so the change takes
         * effect.
         */
        public void applyWindowAlpha(float alpha) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            if (alpha == 1.0f) {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

            ((Activity) context).getWindow().setAttributes(params);
        }

        public MeasuredPopupWindow getPopupWindow() {
            return popupWindow;
        }

        public void dismiss() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }

        public PopupBuilder setAnimationStyle2(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public PopupBuilder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public PopupBuilder setBackgroundAlpha(float backgroundAlpha) {
            this.backgroundAlpha = backgroundAlpha;
            return this;
        }

        public PopupBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public PopupBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupBuilder setFullHeight(boolean fullHeight) {
            this.fullHeight = fullHeight;
            return this;
        }

        public PopupBuilder setFullWidth(boolean fullWidth) {
            this.fullWidth = fullWidth;
            return this;
        }

        public PopupBuilder setPosition(int position) {
            this.position = position;
            return this;
        }

        public PopupBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public PopupBuilder setXOffset(int xOffset) {
            this.xOffset = xOffset;
            return this;
        }

        public PopupBuilder setYOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public void showAt(View anchor) {
            isShowing = true;
            if (contentView == null) return;
            // A view can have only one parent, so content left in an earlier popup or layout is
            // detached first.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            popupWindow = new MeasuredPopupWindow(contentView, fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    fullHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
            popupWindow.setAnimationStyle(animationStyle);
            // 设置是否允许在外点击使其消失
            popupWindow.setOutsideTouchable(outsideTouchable);
            // 设置弹出窗体的背景
            if (background != null) {
                popupWindow.setBackgroundDrawable(background);
            } else {
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Alpha is applied before showing; the dismiss listener set next restores 1.0.
            applyWindowAlpha(backgroundAlpha);
            popupWindow.setOnDismissListener(new DismissListener());
            // Measured here because the left and above cases need the content's width and height
            // before the popup lays it out.
            measureView(contentView);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            Logc.debug("CommonPopupWindow:" + "X:" + location[0] + "Y:" + location[1] + "Height:" + contentView.getMeasuredHeight() + "Width:" + contentView.getMeasuredWidth());
            // Example with the anchor at screen (300, 500), 80 wide, content 200 by 100 and no
            // offsets: left gives (100, 500), so the popup's right edge meets the anchor's left;
            // above gives (300, 400); right gives (380, 500). Below, and any other position value,
            // drops down under the anchor with the offsets.
            switch (position) {
                case ALIGN_LEFT:
                    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                            location[0] - contentView.getMeasuredWidth() + xOffset, location[1] + yOffset);
                    break;
                case ALIGN_ABOVE:
                    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                            location[0] + xOffset, location[1] - contentView.getMeasuredHeight() + yOffset);
                    break;
                case ALIGN_RIGHT:
                    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                            location[0] + anchor.getWidth() + xOffset, location[1] + yOffset);
                    break;
                case ALIGN_BELOW:
                default:
                    popupWindow.showAsDropDown(anchor, xOffset, yOffset);
                    break;
            }
        }

        class DismissListener implements PopupWindow.OnDismissListener {
            @Override
            public void onDismiss() {
                // Runs whenever the popup closes, however it was closed, returning the host window
                // to full alpha.
                isShowing = false;
                applyWindowAlpha(1.0f);
            }
        }
    }
}
