/*
 * Draws a divider after each visible RecyclerView child and reserves room for it in the item
 * offsets. The divider is a Drawable or a solid color, sized from its intrinsic width and height
 * unless the setters replace them. Orientation 0 places a vertical bar after each child's right
 * edge spanning the parent height, and 1 places a horizontal bar below each child spanning the
 * parent width; the padding values shift the bar and widen the reserved gap.
 */
package com.calsalio.recyclerview.recycler;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    /**
     * For orientation 0, left and right padding add to the gap width while top and bottom shorten
     * the bar; for orientation 1, top and bottom add to the gap height while left and right
     * shorten it.
     */
    private int paddingLeft;

    private int paddingTop;

    private int paddingRight;

    private int paddingBottom;

    private int dividerWidth;
    private int dividerHeight;

    /**
     * 0 draws dividers to the right of items, 1 below them
     */
    private int orientation;

    public ListDividerDecoration(Drawable drawable, int orientation) {
        setDivider(drawable);
        setOrientation(orientation);
    }

    public ListDividerDecoration(@ColorInt int color, int orientation) {
        setDivider(new ColorDrawable(color));
        setOrientation(orientation);
    }

    private void setDivider(Drawable drawable) {
        this.divider = drawable;
        // A null drawable falls back to solid red so a divider is still drawn.
        if (drawable == null) {
            this.divider = new ColorDrawable(Color.RED);
        }

        dividerWidth = divider.getIntrinsicWidth();
        dividerHeight = divider.getIntrinsicHeight();
    }

    private void setOrientation(int orientation) {
        // Any value other than 0 or 1 is rejected here, so onDraw can treat every non-zero value
        // as 1.
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == 0) {
            drawVerticalDivider(c, parent);
        } else {
            drawHorizontalDivider(c, parent);
        }
    }

    /**
     * 画垂直分割线
     */
    public void drawVerticalDivider(Canvas canvas, RecyclerView parent) {
        // The bar spans the parent's vertical content area less the decoration's top and bottom
        // padding, and starts paddingLeft past the child's right margin; for example child right
        // 200, margin 4, paddingLeft 2 and width 1 give left 206 and right 207.
        int top = parent.getPaddingTop() + paddingTop;
        int bottom = parent.getHeight() - parent.getPaddingBottom() - paddingBottom;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + params.rightMargin + paddingLeft;
            int right = left + dividerWidth;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * 画水平分隔线
     */
    public void drawHorizontalDivider(Canvas canvas, RecyclerView parent) {
        // For example child bottom 100, bottom margin 0, paddingTop 8 and height 2 give a bar from
        // 108 to 110, inside the gap that getItemOffsets reserves below the item.
        int left = parent.getPaddingLeft() + paddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - paddingRight;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + paddingTop;
            int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * 获得Item分割线偏移量
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (orientation == 0) {
            // Space is reserved only after each item, matching where the bars are drawn; nothing
            // is added before the first item.
            outRect.set(0, 0, paddingLeft + dividerWidth + paddingRight, 0);
        } else {
            outRect.set(0, 0, 0, paddingTop + dividerHeight + paddingBottom);
        }
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    public int getDividerWidth() {
        return dividerWidth;
    }

    /**
     * 设置分割线高度
     */
    public void setDividerHeight(int dividerHeight) {
        // Replaces the drawable's intrinsic height both in the drawn bar and in the reserved
        // offset.
        this.dividerHeight = dividerHeight;
    }

    /**
     * 设置padding值
     */
    public void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    /**
     * 设置分割线宽度
     */
    public void setDividerWidth(int dividerWidth) {
        // Replaces the drawable's intrinsic width both in the drawn bar and in the reserved
        // offset.
        this.dividerWidth = dividerWidth;
    }


}
